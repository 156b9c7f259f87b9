package com.qualaro.robin.activity;

import android.content.DialogInterface;

/**
 * Staying in the store just closes the question.
 */
class LogoutNegativeListener implements DialogInterface.OnClickListener {

    LogoutNegativeListener(ClientProfileActivity owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog closes; the saved store is kept.
        dialog.dismiss();
    }
}

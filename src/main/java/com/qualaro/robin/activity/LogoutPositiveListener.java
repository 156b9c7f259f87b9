package com.qualaro.robin.activity;

import android.content.DialogInterface;
import android.content.Intent;

import app.storage.PrefsHelper;

/**
 * Leaving the store forgets it and goes back to the store search.
 */
class LogoutPositiveListener implements DialogInterface.OnClickListener {

    final ClientProfileActivity owner;

    LogoutPositiveListener(ClientProfileActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both the saved id and the in-memory profile are cleared.
        PrefsHelper.remove("APP_ID");
        ClientProfileActivity.profile = null;
        Intent intent = new Intent(owner, PreviewActivity.class);
        // CLEAR_TASK drops every screen of the store, so back cannot return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        owner.startActivity(intent);
        owner.finish();
    }
}

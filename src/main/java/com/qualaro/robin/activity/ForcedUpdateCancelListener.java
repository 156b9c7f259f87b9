package com.qualaro.robin.activity;

import com.qualaro.widget.other.ConfirmDialog;

/**
 * Without the update the app does not go on.
 */
class ForcedUpdateCancelListener implements ConfirmDialog.OnCancelListener {

    final SplashScreenActivity owner;

    ForcedUpdateCancelListener(SplashScreenActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        // Cancelling closes the splash, so no later screen is started.
        owner.finish();
    }
}

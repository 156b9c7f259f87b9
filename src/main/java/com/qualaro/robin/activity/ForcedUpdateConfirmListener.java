/*
 * Confirm action of the forced-update dialog: it tries to open the store listing for this package
 * and then closes the splash screen.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.net.Uri;

import com.qualaro.widget.other.ConfirmDialog;

/**
 * Update: opens the app's store listing and closes the app.
 */
class ForcedUpdateConfirmListener implements ConfirmDialog.OnConfirmListener {

    final SplashScreenActivity owner;

    ForcedUpdateConfirmListener(SplashScreenActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        // The market: scheme needs an app that handles it. When none does, startActivity throws,
        // and the exception is caught so the app still closes.
        try {
            owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + owner.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the listing opened.
        owner.finish();
    }
}

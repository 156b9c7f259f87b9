package com.qualaro.robin.activity;

import android.widget.Toast;

import app.product.json.ResultCallback;

import com.mimowigs.R;

/**
 * The password reset result. It arrives on a background thread, so the screen is updated on the
 * UI thread.
 */
class PasswordResetCallback implements ResultCallback<Boolean> {

    final ResetPasswordActivity owner;

    PasswordResetCallback(ResetPasswordActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Boolean sent) {
        owner.runOnUiThread(() -> {
            Toast.makeText(owner, owner.getResources().getString(R.string.reset_password_sent_message), Toast.LENGTH_LONG).show();
            owner.openLogin();
        });
    }

    @Override
    public void onError(String error) {
        owner.runOnUiThread(() -> {
            Toast.makeText(owner, error, Toast.LENGTH_LONG).show();
            owner.resetButton.showNormalButton();
        });
    }
}

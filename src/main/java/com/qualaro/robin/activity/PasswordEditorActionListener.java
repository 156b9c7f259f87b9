package com.qualaro.robin.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's done key on the password logs in as the login button does.
 */
class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    final LoginActivity owner;

    PasswordEditorActionListener(LoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) return false;
        owner.loginButton.showLoadingButton();
        owner.onMyLoadingButtonClick();
        return true;
    }
}

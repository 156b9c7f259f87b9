package com.qualaro.robin.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's done key on the last passcode box checks the code.
 */
class PasscodeEditorListener implements TextView.OnEditorActionListener {

    final PreviewActivity owner;

    PasscodeEditorListener(PreviewActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        owner.checkPasscode();
        return true;
    }
}

package com.qualaro.robin.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

/**
 * Shared by the four passcode boxes: a typed character moves on to the next box and the last one
 * checks the code; delete in an empty box goes back one.
 */
class PasscodeKeyListener implements View.OnKeyListener {

    final PreviewActivity owner;

    PasscodeKeyListener(PreviewActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        List<EditText> boxes = Arrays.asList(owner.passcodeDigit1, owner.passcodeDigit2, owner.passcodeDigit3, owner.passcodeDigit4);
        int index = boxes.indexOf(v);
        int length = ((EditText) v).length();
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && length == 0 && index > 0) {
                boxes.get(index - 1).requestFocus();
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP && length == 1) {
            if (index < 3) {
                boxes.get(index + 1).requestFocus();
            } else {
                owner.checkPasscode();
            }
        }
        return false;
    }
}

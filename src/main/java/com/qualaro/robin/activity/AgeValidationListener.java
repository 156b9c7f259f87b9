package com.qualaro.robin.activity;

import app.chat.AgePopup;

/**
 * An old enough visitor goes on to the auto-login; the others leave the app.
 */
class AgeValidationListener implements AgePopup.AgePopupListener {

    final SplashScreenActivity owner;

    AgeValidationListener(SplashScreenActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onEnter() {
        // Only a visitor who passes the age check goes on to the login.
        owner.autoLogin();
    }

    @Override
    public void onExit() {
        // Declining closes the splash and starts nothing further.
        owner.finish();
    }
}

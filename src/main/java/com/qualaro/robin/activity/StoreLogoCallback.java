package com.qualaro.robin.activity;

import com.squareup.picasso.Callback;

/**
 * The login screen's store logo load: the loaded logo or the error image (ic_splash) is already
 * in place, nothing more is done.
 */
class StoreLogoCallback implements Callback {

    /**
     * The owner is not kept, since neither callback does anything.
     */
    StoreLogoCallback(LoginActivity owner) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }
}

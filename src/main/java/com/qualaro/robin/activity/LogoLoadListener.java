package com.qualaro.robin.activity;

import com.squareup.picasso.Callback;

/**
 * The register screen's store logo load: the loaded logo or the error image (ic_splash) is
 * already in place, nothing more is done.
 */
class LogoLoadListener implements Callback {

    LogoLoadListener(RegisterActivity owner) {
    }

    /**
     * Nothing to do on either outcome: Picasso has already set the image.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }
}

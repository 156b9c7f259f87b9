package com.qualaro.robin.activity;

import android.widget.ImageView;

import app.cart.model.AppConfig;

import com.squareup.picasso.Callback;

/**
 * The brand placeholder has loaded: it becomes the placeholder of the app's images.
 */
class PlaceholderImageCallback implements Callback {

    final ImageView imgThumb;

    PlaceholderImageCallback(SplashScreenActivity owner, ImageView imgThumb) {
        this.imgThumb = imgThumb;
    }

    @Override
    public void onSuccess() {
        AppConfig.placeholderImage = imgThumb.getDrawable();
    }

    @Override
    public void onError() {
    }
}

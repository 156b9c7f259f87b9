package com.qualaro.robin.activity;

import app.product.json.ResultCallback;

import org.json.JSONObject;

/**
 * The store config has arrived: the splash applies it, then loads the brand placeholder image. No
 * config (unknown store id, no answer) is an invalid store.
 */
class StoreDataCallback implements ResultCallback<JSONObject> {

    final SplashScreenActivity owner;

    StoreDataCallback(SplashScreenActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject result) {
        // The config is applied before the placeholder image is loaded.
        owner.handleConfigResponse(result);
        owner.loadPlaceholderImage();
    }

    @Override
    public void onError(String error) {
        // Every error, whatever its text, is shown as an invalid store.
        owner.showInvalidStoreError();
    }
}

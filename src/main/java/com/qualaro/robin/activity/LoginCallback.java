package com.qualaro.robin.activity;

import app.cart.model.Customer;
import app.product.json.ResultCallback;

import org.json.JSONObject;

/**
 * The saved platform login has answered: a signed-in customer becomes the current one, and either
 * way the splash moves on.
 */
class LoginCallback implements ResultCallback<JSONObject> {

    final SplashScreenActivity owner;

    LoginCallback(SplashScreenActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject result) {
        // Only a "success" status sets the customer. Any other status still lets the splash go on,
        // signed out.
        if (result.optString("status").equals("success")) Customer.fromJson(result);
        owner.proceedToNextScreen();
    }

    @Override
    public void onError(String error) {
        // A failed login does not stop the app from starting.
        owner.proceedToNextScreen();
    }
}

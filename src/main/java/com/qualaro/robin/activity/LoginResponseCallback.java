/*
 * Handles the login request's reply for LoginActivity, dismissing the dialog on every path.
 * Success stores the customer and completes the login with the credentials from the request body.
 * Any other status goes through onError with the server's message.
 */
package com.qualaro.robin.activity;

import android.widget.Toast;

import app.cart.model.Customer;
import app.product.json.ResultCallback;

import org.json.JSONObject;

/**
 * The store's /v1/login reply: the customer on success, else the server's message.
 */
class LoginResponseCallback implements ResultCallback<JSONObject> {

    final LoginActivity owner;
    final JSONObject requestBody;

    LoginResponseCallback(LoginActivity owner, JSONObject requestBody) {
        this.owner = owner;
        this.requestBody = requestBody;
    }

    @Override
    public void onResult(JSONObject result) {
        owner.dismissDialog();
        if (result.optString("status").equals("success")) {
            Customer.fromJson(result);
            // The email and password come from the request that was sent, not from the reply;
            // optString gives "" if either is absent.
            LoginActivity.completeLogin(owner, owner.source, requestBody.optString("email"), requestBody.optString("password"));
        } else {
            // Routing a failed status through onError shows the toast and restores the button the
            // same way as a transport error. optString gives an empty message when the server
            // sends none.
            onError(result.optString("message"));
        }
    }

    @Override
    public void onError(String error) {
        owner.dismissDialog();
        Toast.makeText(owner, error, Toast.LENGTH_LONG).show();
        // Lets the user try to log in again.
        owner.restoreLoginButton();
    }
}

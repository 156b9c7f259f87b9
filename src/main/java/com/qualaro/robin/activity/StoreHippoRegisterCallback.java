/*
 * Handles a registration reply. A "success" status builds the customer from the reply and
 * completes login with the email and password still typed in the form. Any other status goes to
 * onError with the reply's message, so both failures share one path: close the progress dialog,
 * show a toast and reset the button.
 */
package com.qualaro.robin.activity;

import android.widget.Toast;

import app.cart.model.Customer;
import app.product.json.ResultCallback;

import org.json.JSONObject;

/**
 * The store's /v1/register reply: the new customer, logged in, on success, else the server's
 * message.
 */
class StoreHippoRegisterCallback implements ResultCallback<JSONObject> {

    final RegisterActivity owner;

    StoreHippoRegisterCallback(RegisterActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject result) {
        owner.dismissProgressDialog();
        if (result.optString("status").equals("success")) {
            Customer.fromJson(result);
            LoginActivity.completeLogin(owner, owner.source, owner.emailField.getText().toString(), owner.passwordField.getText().toString());
        } else {
            onError(result.optString("message"));
        }
    }

    @Override
    public void onError(String error) {
        owner.dismissProgressDialog();
        Toast.makeText(owner, error, Toast.LENGTH_LONG).show();
        owner.resetButtonAfterDelay();
    }
}

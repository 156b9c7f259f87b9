package com.qualaro.robin.activity;

import android.widget.Toast;

import app.cart.model.Customer;
import app.product.json.ResultCallback;

/**
 * The login screen's Shopify login result. It arrives on a background thread, so the screen is
 * updated on the UI thread.
 */
class ShopifyLoginCallback implements ResultCallback<Customer> {

    final LoginActivity owner;

    ShopifyLoginCallback(LoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Customer customer) {
        // The email and password are read from the fields when the answer arrives, not when the
        // request was sent.
        owner.runOnUiThread(() -> {
            owner.loginButton.showDoneButton();
            LoginActivity.completeLogin(owner, owner.source, owner.emailEdittext.getText().toString(), owner.passwordEdittext.getText().toString());
        });
    }

    @Override
    public void onError(String error) {
        owner.runOnUiThread(() -> {
            // The error text is shown as the login call gave it.
            Toast.makeText(owner, error, Toast.LENGTH_LONG).show();
            owner.restoreLoginButton();
        });
    }
}

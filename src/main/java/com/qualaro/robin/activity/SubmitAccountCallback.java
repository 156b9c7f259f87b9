package com.qualaro.robin.activity;

import android.widget.Toast;

import app.cart.model.Customer;
import app.product.json.ResultCallback;

/**
 * The Shopify sign-up (account created, then logged in) result. It arrives on a background
 * thread, so the screen is updated on the UI thread.
 */
class SubmitAccountCallback implements ResultCallback<Customer> {

    final RegisterActivity activity;
    /**
     * The email and password are captured when the request is sent, so later edits to the fields
     * do not change the login.
     */
    final String email;
    final String password;

    SubmitAccountCallback(RegisterActivity activity, String email, String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onResult(Customer customer) {
        activity.runOnUiThread(() -> {
            activity.registerButton.showDoneButton();
            LoginActivity.completeLogin(activity, activity.source, email, password);
        });
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> {
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
            // The error text is shown as given, and the button is reset so sign-up can be tried
            // again.
            activity.resetButtonAfterDelay();
        });
    }
}

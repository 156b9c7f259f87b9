/*
 * Stores the customer it receives as the current customer and then reports plain success to the
 * wrapped callback. Any error is replaced by a fixed auto-login failure message.
 */
package app.net.cart;

import app.cart.model.Customer;
import app.product.json.ResultCallback;

final class AutoLoginCallback implements ResultCallback<Customer> {
    final ResultCallback callback;

    AutoLoginCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Customer result) {
        Customer.setCurrent(result);
        this.callback.onResult(true);
    }

    @Override
    public void onError(String errorMessage) {
        this.callback.onError("Auto Login failed");
    }
}

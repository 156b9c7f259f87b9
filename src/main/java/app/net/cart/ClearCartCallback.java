/*
 * Adapts the cart-clear reply for the next step: a successful JSON reply becomes an empty-string
 * result, and an error message is passed through unchanged.
 */
package app.net.cart;

import app.product.json.ResultCallback;

import org.json.JSONObject;

final class ClearCartCallback implements ResultCallback<JSONObject> {

    final ResultCallback listener;

    ClearCartCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(JSONObject result) {
        listener.onResult("");
    }

    @Override
    public void onError(String message) {
        listener.onError(message);
    }

}

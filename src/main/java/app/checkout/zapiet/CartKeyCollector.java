/*
 * Gathers cart item keys from several responses into a shared JSONArray while counting down a
 * one-element counter array. The response that brings the counter to zero, whether a success or an
 * error, starts a cart fetch whose CartTokenHandler goes on to DeliveryApi.updateCheckout with the
 * keys. The counter must therefore start at the number of expected responses.
 */
package app.checkout.zapiet;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.cart.CartApi;
import app.product.json.ResultCallback;

final class CartKeyCollector implements ResultCallback<JSONObject> {
    final JSONArray keys;
    /**
     * A one-element array lets every collector given the same array decrement one shared count.
     */
    final int[] counter;
    final ResultCallback callback;

    CartKeyCollector(JSONArray jsonArray, int[] counter, ResultCallback resultCallback) {
        this.keys = jsonArray;
        this.counter = counter;
        this.callback = resultCallback;
    }

    @Override // app.product.json.ResultCallback
    public void onResult(JSONObject jsonObject) {
        try {
            String cart_key = jsonObject.getString("key");
            JSONObject object = new JSONObject();
            object.put("key", cart_key);
            // Each key entry is sent with an empty properties array.
            object.put("properties", new JSONArray());
            this.keys.put(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The count drops even when the key could not be read, so a malformed response doesn't
        // stall the batch.
        this.counter[0] = this.counter[0] - 1;
        if (this.counter[0] == 0) {
            CartApi.getCart(true, new CartTokenHandler(this));
        }
    }

    @Override // app.product.json.ResultCallback
    public void onError(String str) {
        this.counter[0] = this.counter[0] - 1;
        // When the last response to arrive is an error, the keys collected so far still go on to
        // the cart fetch, as in onResult.
        if (this.counter[0] == 0) {
            CartApi.getCart(true, new CartTokenHandler(this));
            Log.e("Error cart token", str);
        }
    }
}

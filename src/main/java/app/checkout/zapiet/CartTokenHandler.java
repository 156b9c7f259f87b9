/*
 * Receives the cart fetched once all keys are collected and passes its "token", the keys and the
 * collector's callback to DeliveryApi.updateCheckout. A failed fetch reaches the callback as an
 * empty-string result, not as an error.
 */
package app.checkout.zapiet;

import android.util.Log;

import org.json.JSONObject;

import app.product.json.ResultCallback;

class CartTokenHandler implements ResultCallback<JSONObject> {
    final CartKeyCollector keyState;

    CartTokenHandler(CartKeyCollector state) {
        this.keyState = state;
    }

    @Override // app.product.json.ResultCallback
    public void onResult(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("token");
            DeliveryApi.updateCheckout(token, this.keyState.keys, this.keyState.callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // app.product.json.ResultCallback
    public void onError(String str) {
        this.keyState.callback.onResult("");
        Log.e("Error cart token", str);
    }
}

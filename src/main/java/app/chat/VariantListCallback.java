/*
 * Adapts a JSON reply into a product list for a wrapped callback. ShopifyJsonParser.parseProducts
 * builds CartItem objects, and errors pass through with their message unchanged. searchImages uses
 * it.
 */
package app.chat;

import android.annotation.SuppressLint;

import app.cart.model.CartItem;
import app.product.json.ResultCallback;
import app.product.json.ShopifyJsonParser;

import java.util.List;

import org.json.JSONObject;

final class VariantListCallback implements ResultCallback<JSONObject> {

    final ResultCallback callback;

    VariantListCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @SuppressLint("NewApi")
    @Override
    public void onResult(JSONObject json) {
        List<CartItem> items = ShopifyJsonParser.parseProducts(json);
        callback.onResult(items);
    }

    @Override
    public void onError(String errorMessage) {
        callback.onError(errorMessage);
    }
}

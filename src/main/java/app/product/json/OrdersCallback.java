/*
 * Turns a non-null JSON reply into orders with ShopifyJsonParser.parseOrders, with no platform
 * check, and sends the result to the listener; null becomes the fetch error.
 */
package app.product.json;

import org.json.JSONObject;

final class OrdersCallback extends StoreApi.NoOpCallback {
    final ResultCallback listener;

    OrdersCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onJson(JSONObject response) {
        if (response != null) {
            listener.onResult(ShopifyJsonParser.parseOrders(response));
        } else {
            listener.onError("Error while fetching json data");
        }
    }
}

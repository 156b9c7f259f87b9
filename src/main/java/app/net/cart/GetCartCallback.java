/*
 * Delivers the cart JSON to the listener unchanged, whichever isAjax value was given. Any error is
 * replaced by the fixed text "Get Cart API issue", dropping the original message.
 */
package app.net.cart;

import app.product.json.ResultCallback;

import org.json.JSONObject;

final class GetCartCallback implements ResultCallback<JSONObject> {

    final Boolean isAjax;
    final ResultCallback listener;

    GetCartCallback(Boolean isAjax, ResultCallback listener) {
        this.isAjax = isAjax;
        this.listener = listener;
    }

    @Override
    public void onResult(JSONObject result) {
        try {
            if (isAjax) {
                listener.onResult(result);
            } else {
                listener.onResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError("Get Cart API issue");
        }
    }

    @Override
    public void onError(String message) {
        listener.onError("Get Cart API issue");
    }

}

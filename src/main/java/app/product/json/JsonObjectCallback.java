/*
 * Forwards a non-null JSON reply to the listener; a null reply becomes the short error key
 * "invalid" instead of the longer fetch message.
 */
package app.product.json;

import org.json.JSONObject;

final class JsonObjectCallback extends StoreApi.NoOpCallback {
    final ResultCallback listener;

    JsonObjectCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onJson(JSONObject response) {
        if (response == null) {
            listener.onError("invalid");
            return;
        }

        listener.onResult(response);
    }
}

/*
 * Takes a JSON reply and ignores it, so nothing reaches a listener.
 */
package app.product.json;

import org.json.JSONObject;

final class NoopJsonCallback extends StoreApi.NoOpCallback {
    @Override
    public void onJson(JSONObject response) {
        // no-op
    }
}

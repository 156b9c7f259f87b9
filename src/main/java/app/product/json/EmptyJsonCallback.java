/*
 * Overrides onJson with an empty body, so any JSON reply is discarded.
 */
package app.product.json;

import org.json.JSONObject;

final class EmptyJsonCallback extends StoreApi.NoOpCallback {
    @Override
    public void onJson(JSONObject response) {
    }
}

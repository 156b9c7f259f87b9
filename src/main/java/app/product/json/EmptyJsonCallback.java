package app.product.json;

import org.json.JSONObject;

/**
 * Discards the response; used when a request's result is not needed.
 */
final class EmptyJsonCallback extends ApiClient.JsonResponseListener {
    @Override
    public void onJson(JSONObject response) {
    }
}

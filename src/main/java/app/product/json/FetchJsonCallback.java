/*
 * Forwards a fetched JSON object to the listener unchanged, or reports the fixed fetch error text
 * when the response is null.
 */
package app.product.json;

import org.json.JSONObject;

final class FetchJsonCallback extends StoreApi.NoOpCallback {
    final ResultCallback listener;

    FetchJsonCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onJson(JSONObject response) {
        if (response == null) {
            listener.onError("Error while fetching json data");
            return;
        }

        listener.onResult(response);
    }
}

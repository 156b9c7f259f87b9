/*
 * Forwards a fetched JSON object to the listener and reports a fixed error for a null response.
 * When applyQuery is set, it first writes the caller's query string into the object under the key
 * "q".
 */
package app.product.json;

import org.json.JSONException;
import org.json.JSONObject;

final class AppInfoCallback extends StoreApi.NoOpCallback {
    final Boolean applyQuery;
    final String query;
    final ResultCallback listener;

    AppInfoCallback(Boolean applyQuery, String query, ResultCallback listener) {
        this.applyQuery = applyQuery;
        this.query = query;
        this.listener = listener;
    }

    @Override
    public void onJson(JSONObject response) {
        if (response == null) {
            listener.onError("Error while fetching json data");
            return;
        }

        if (applyQuery) {
            try {
                // A failure to add the key is only printed, and the response is still delivered.
                response.put("q", query);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        listener.onResult(response);
    }
}

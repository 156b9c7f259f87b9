/*
 * Accepts a JSON result or error and ignores both, for requests whose reply is unused.
 */
package app.net.cart;

import app.product.json.ResultCallback;

import org.json.JSONObject;

final class NoOpCallback implements ResultCallback<JSONObject> {

    @Override
    public void onResult(JSONObject result) { }

    @Override
    public void onError(String message) { }

}

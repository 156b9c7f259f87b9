/*
 * Stores the currencies object of the rates response in CurrencyManager.currencyRates; a response
 * without that object, or an error, leaves the old rates in place.
 */
package app.chat;

import app.product.json.ResultCallback;

import org.json.JSONObject;

final class CurrencyResponseCallback implements ResultCallback<JSONObject> {
    @Override
    public void onResult(JSONObject response) {

        try {
            CurrencyManager.currencyRates = response.getJSONObject("currencies");
        }catch (Exception ex){ ex.printStackTrace(); }
    }
    @Override
    public void onError(String error) { }
}

/*
 * Holds the multi-currency settings in static fields. loadCurrencies reads the base currency and
 * the currency list from the app config JSON, then asks the store API for rates, which
 * CurrencyResponseCallback writes into currencyRates. showCurrencyDialog shows the list in a
 * dialog whose row taps are handled by CurrencyItemClickListener. currencyRates stays null until a
 * response has been handled, and nothing is loaded unless multi-currency is enabled in AppConfig.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import app.adapters.CurrencyAdapter;
import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.product.json.StoreApi;

import com.mimowigs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyManager {

    /**
     * loadCurrencies assigns a new list instead of clearing this one, and the click listener reads
     * it by row position.
     */
    public static List<CurrencyEntry> currencies = new ArrayList<>();
    public static JSONObject currencyRates;
    /**
     * Null until loadCurrencies has read a multi_currency object.
     */
    public static String baseCurrency;

    public static class CurrencyEntry {
        public String countryCode = "";
        public String currencyCode = "";
        public String currencyFormat = "";
    }


    public static void loadCurrencies(){

        try {
            // Nothing is loaded, not even the rates, unless multiCurrencyEnabled is set.
            if (!AppConfig.multiCurrencyEnabled) return;

            int numberOfCurrencies = 0;

            // With no multi_currency object, the list keeps its earlier content but rates are
            // still fetched.
            if (AppConfig.appConfigJson.has("multi_currency")) {
                JSONObject multiCurrency = AppConfig.appConfigJson.getJSONObject("multi_currency");

                // base_currency and currencies are required: if either is missing, the
                // JSONException ends the whole load before any rates are fetched.
                baseCurrency = multiCurrency.getString("base_currency");
                JSONArray currencyArray = multiCurrency.getJSONArray("currencies");
                numberOfCurrencies = currencyArray.length();
                List<CurrencyEntry> savedCurrencies = new ArrayList<>();

                for (int i = 0; i < numberOfCurrencies; i++) {
                    // An entry missing any of its three keys is skipped, so the list can be
                    // shorter than the array and later entries move up an index.
                    try {
                        JSONObject json = currencyArray.getJSONObject(i);
                        CurrencyEntry entry = new CurrencyEntry();

                        entry.countryCode = json.getString("country_code");
                        entry.currencyCode = json.getString("currency_code");
                        entry.currencyFormat = json.getString("currency_format");
                        savedCurrencies.add(entry);

                    } catch (JSONException e) {e.printStackTrace();}
                }

                currencies = savedCurrencies;
            }

            // Fetch currency values
            fetchCurrencyRates();

        }catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){ e.printStackTrace(); }
    }

    private static void fetchCurrencyRates(){

        String url = AppResources.apiBaseUrl + "/v1/getMultiCurrency";
        // The response goes to CurrencyResponseCallback, which keeps only its currencies object.
        StoreApi.fetchJson(url, new CurrencyResponseCallback());

    }


    public static void showCurrencyDialog(Context context, Activity parent){

        try {

            // context builds the dialog; parent is the activity that the listener recreates after
            // a choice.
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.currencies_pop_up);
            ListView currencyList = (ListView) dialog.findViewById(R.id.currency_lists);
            ImageView backBtn = (ImageView) dialog.findViewById(R.id.close_icon);
            BaseAdapter adapter = new CurrencyAdapter(context);
            currencyList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            dialog.show();

            // The close icon only dismisses the dialog; nothing is saved.
            backBtn.setOnClickListener(v1 -> dialog.dismiss());

            currencyList.setOnItemClickListener(new CurrencyItemClickListener(dialog,parent));

        }catch (Exception ex){ ex.printStackTrace(); }

    }

}

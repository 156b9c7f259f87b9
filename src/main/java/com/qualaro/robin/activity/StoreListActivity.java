/*
 * Shows a progress dialog, fetches the pickup options, and fills the list with their locations
 * once they arrive. A tap writes the row position to a static field and finishes the screen. The
 * result and the index are static, so the code that opened this screen can read them after it
 * closes. The index also marks the preselected row when the list is opened again.
 */
package com.qualaro.robin.activity;

import android.os.Bundle;
import android.widget.ListView;

import app.checkout.zapiet.DeliveryApi;
import app.checkout.zapiet.StoreListAdapter;
import app.product.json.ResultCallback;

import com.mimowigs.R;
import com.qualaro.utils.AppSettings;
import com.qualaro.widget.other.ConfirmDialog;

/**
 * Store pickup on its own page: lists the pickup stores, and a tap keeps that store
 * (selectedStoreIndex into zapietResult) for the checkout screen, which shows it through
 * ZapietDeliveryHelper.showSelectedStore when it comes back.
 */
public class StoreListActivity extends com.akexorcist.localizationactivity.ui.LocalizationActivity {
    /**
     * -1 means no store has been chosen yet. Otherwise it is a position in zapietResult.locations.
     */
    public static int selectedStoreIndex = -1;
    public static DeliveryApi.DeliveryResult zapietResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        final ListView storeList = findViewById(R.id.store_lists);
        storeList.setOnItemClickListener((parent, view, position, id) -> {
            selectedStoreIndex = position;
            // Finishes without setting a result; the choice is passed back only through the static
            // field.
            finish();
        });
        ConfirmDialog.showProgress(this);
        DeliveryApi.fetchPickupOptions(new ResultCallback<DeliveryApi.DeliveryResult>() {
            @Override
            public void onResult(DeliveryApi.DeliveryResult result) {
                ConfirmDialog.hideProgress();
                zapietResult = result;
                StoreListAdapter adapter = new StoreListAdapter(StoreListActivity.this, result.locations);
                adapter.setSelectedIndex(selectedStoreIndex);
                storeList.setAdapter(adapter);
            }

            @Override
            public void onError(String error) {
                ConfirmDialog.hideProgress();
                // The "generic" error code is swapped for the localized long message, and any
                // other error text is shown as it came.
                new ConfirmDialog().showMessage(StoreListActivity.this, "",
                        error.equals("generic") ? getString(R.string.generic_long_error_message) : error, true);
            }
        });
    }
}

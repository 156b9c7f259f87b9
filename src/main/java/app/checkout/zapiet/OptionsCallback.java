/*
 * Receives delivery options and copies only their weekday rules and holidays into the helper,
 * keeping its locations, then shows or hides the date section.
 */
package app.checkout.zapiet;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import app.product.json.ResultCallback;

class OptionsCallback implements ResultCallback<DeliveryApi.DeliveryResult> {

    final ZapietDeliveryHelper owner;
    final LinearLayout layout;

    OptionsCallback(ZapietDeliveryHelper zapietDeliveryHelper, LinearLayout layout) {
        this.owner=zapietDeliveryHelper;this.layout = layout;
    }

    @Override
    public void onResult(DeliveryApi.DeliveryResult result) {
        try {
            // The lists are shared with the result rather than copied, and locations, date and
            // dayOverride are left as they were.
            owner.locations.days = result.days;
            owner.locations.holidays = result.holidays;

            layout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errLog) {

        // Any error hides the date section; the message is only logged.
        layout.setVisibility(View.GONE);

        Log.e("dsd", "" + errLog);
    }
}

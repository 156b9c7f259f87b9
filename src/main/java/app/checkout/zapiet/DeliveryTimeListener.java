/*
 * Stores the chosen delivery time in the helper's delivery parameters under Delivery-Time whenever
 * a spinner row is selected.
 */
package app.checkout.zapiet;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class DeliveryTimeListener implements AdapterView.OnItemSelectedListener {
    final ZapietDeliveryHelper owner;
    final List times;

  DeliveryTimeListener(ZapietDeliveryHelper owner, List times) { this.owner = owner;this.times = times;}

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // -1 is AdapterView's invalid position; the list must have at least as many entries as the
        // spinner has rows.
        if (i != -1) {
            try {
                owner.deliveryParams.put("Delivery-Time", times.get(i));
            } catch (Exception e) {
                // A failing put is only printed, and the previous time value stays in place.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}

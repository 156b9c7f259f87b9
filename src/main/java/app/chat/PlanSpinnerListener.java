/*
 * Applies a chosen prepaid length. The spinner position indexes owner.subscription.prepaidLengths,
 * and the chosen entry's length becomes totalRecurrences. The owner then updates its prepay view
 * and notifies its listener.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;

class PlanSpinnerListener implements AdapterView.OnItemSelectedListener {

    final BoldSubscriptionView owner;

    PlanSpinnerListener(BoldSubscriptionView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An invalid position changes nothing.
        if (position == AdapterView.INVALID_POSITION)
            return;

        try {
            /**
             * Set the plan or length into the subscription model
             */
            owner.subscription.selectedPrepaid = owner.subscription.prepaidLengths.get(position);
            owner.subscription.totalRecurrences = owner.subscription.selectedPrepaid.length;

            /**
             * Update prepay amount as the length is updated.
             */
            owner.updatePrepayVisibility();
            // Called last, after the subscription and view both reflect the new length.
            owner.listener.onSubscriptionChanged();

        } catch (Exception e) {
            // Any error, such as a position beyond prepaidLengths or no subscription loaded, skips
            // both the update and the notification.
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

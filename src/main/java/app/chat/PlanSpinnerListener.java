package app.chat;

import android.view.View;
import android.widget.AdapterView;

/**
 * Copies the chosen plan length into the subscription and refreshes prepay.
 */
class PlanSpinnerListener implements AdapterView.OnItemSelectedListener {

    final BoldSubscriptionView owner;

    PlanSpinnerListener(BoldSubscriptionView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == -1)
            return;

        try {
            /**
             * Set the plan or length into the subscription model
             */
            owner.subscription.selectedLengthOption = owner.subscription.lengthOptions.get(position);
            owner.subscription.selectedLength = owner.subscription.selectedLengthOption.value;

            /**
             * Update prepay amount as the length is updated.
             */
            owner.updatePrepayVisibility();
            owner.listener.notifyChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

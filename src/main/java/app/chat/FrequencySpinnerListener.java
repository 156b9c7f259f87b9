/*
 * Copies the frequency spinner's choice into owner.subscription and then tells owner.listener. The
 * spinner position indexes options, so options must be in the spinner's item order.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class FrequencySpinnerListener implements AdapterView.OnItemSelectedListener {
    final BoldSubscriptionView owner;
    final List<BoldSubscriptionView.FrequencyType> options;

    FrequencySpinnerListener(BoldSubscriptionView owner, List<BoldSubscriptionView.FrequencyType> options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An invalid position changes nothing.
        if (position == AdapterView.INVALID_POSITION)
            return;

        try {

            owner.subscription.frequencyTypeId = options.get(position).id;
            owner.subscription.frequencyTypeText = options.get(position).label;
            owner.listener.onSubscriptionChanged();

        } catch (Exception e) {
            // Any error, such as a position beyond options, skips the listener call.
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

/*
 * Ends a subscription load started for a RecurringOrderCallback. Both outcomes hide progress for
 * holder.activity, and a result is passed with holder.context to BoldSubscriptionView.openBrowser.
 */
package app.chat;

import android.annotation.SuppressLint;

import app.product.json.ResultCallback;

import org.json.JSONObject;

class SubscriptionLoadCallback implements ResultCallback<JSONObject> {

    final RecurringOrderCallback holder;

    SubscriptionLoadCallback(RecurringOrderCallback holder) {
        this.holder = holder;
    }

    @SuppressLint("NewApi")
    @Override
    public void onResult(JSONObject json) {
        BoldSubscriptionView.hideProgress(holder.activity);
        BoldSubscriptionView.openBrowser(holder.context, json);
    }

    @Override
    public void onError(String errorMessage) {
        // An error only hides progress; nothing else is shown.
        BoldSubscriptionView.hideProgress(holder.activity);
    }
}

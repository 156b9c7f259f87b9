/*
 * Continues the recurring checkout after startCheckout has added items to the cart. On success it
 * gathers the customer object, the cart response and a CSRF token from the items, and posts them
 * to the recurring-order body endpoint. On error it only dismisses the progress dialog.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;

import app.cart.model.AppResources;
import app.cart.model.CartItem;
import app.product.json.ResultCallback;
import app.product.json.StoreApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class RecurringOrderCallback implements ResultCallback<JSONObject> {
    final List<CartItem> items;
    final Activity activity;
    final Context context;

    RecurringOrderCallback(List<CartItem> list, Activity activity, Context context) {
        this.items = list;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onResult(JSONObject cartResponse) {
        try {
            JSONObject subscriptionObject = new JSONObject();
            // Each item overwrites the same key, so the token of the last item that has one is
            // sent; items without one are skipped.
            for (final CartItem cartItem : items) {
                try {
                    subscriptionObject.put("csrf_token", cartItem.metadata.getString("csrf_token"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            JSONObject customerObject = BoldSubscriptionView.buildCustomerObject();
            JSONObject params = new JSONObject();
            params.put("customer_object", customerObject);
            params.put("cart_object", cartResponse);
            params.put("bold_subscription_object", subscriptionObject);
            params.put("domain", AppResources.shopifyDomain);
            // SubscriptionLoadCallback receives this callback and handles the endpoint's reply.
            StoreApi.postJson(
                    AppResources.apiBaseUrl + "/getRecurringOrderBodyFormat",
                    params,
                    new SubscriptionLoadCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        BoldSubscriptionView.hideProgress(activity);
    }
}

/*
 * Logs the outcome of a phone-only customer update at debug level, including the phone and the
 * first user error when there is one; no listener is told and no local state changes.
 */
package app.net.cart;

import android.util.Log;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;

final class PhoneUpdateCallback implements GraphCall.Callback<Storefront.Mutation> {

    /**
     * Kept only so each log line names the number that was sent.
     */
    final String phone;

    PhoneUpdateCallback(String phone) {
        this.phone = phone;
    }

    @Override
    public void onFailure(GraphError e) {
        // A transport failure is only logged.
        Log.d("GraphQL Customer", "Failed to execute query to update phone number- " + e.getMessage());
    }

    @Override
    public void onResponse(GraphResponse<Storefront.Mutation> response) {
        try {
            if (response.data().getCustomerUpdate().getUserErrors().isEmpty()) {
                Log.d("GraphQL Customer", "Phone number update successful - " + phone);
            } else {
                Log.d("GraphQL Customer", "Phone number update Failed. " + phone + " " + response.data()
                        .getCustomerUpdate().getUserErrors().get(0).getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("GraphQL Customer", "Phone number update Failed - " + phone);
        }
    }

}

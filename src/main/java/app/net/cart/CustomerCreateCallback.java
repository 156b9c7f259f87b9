/*
 * Handles the customer-creation mutation. With no user errors it logs the new customer in at once
 * by requesting an access token with the created email and the kept password, so the listener's
 * final result comes from that login step. Otherwise it forwards the first user error's message,
 * or a localized generic message on transport failure or any exception.
 */
package app.net.cart;

import android.util.Log;

import app.product.json.ResultCallback;

import com.mimowigs.R;
import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;
import com.qualaro.utils.MyApplication;

final class CustomerCreateCallback implements GraphCall.Callback<Storefront.Mutation> {

    final ResultCallback listener;
    /**
     * Kept only to request the access token right after the account is created.
     */
    final String password;

    CustomerCreateCallback(ResultCallback listener, String password) {
        this.listener = listener;
        this.password = password;
    }

    @Override
    public void onFailure(GraphError e) {
        listener.onError(MyApplication.getInstance().getResources()
                .getString(R.string.generic_error_message));
        Log.e("Shopify GraphQL", "Failed to execute query - " + e.getMessage().toString());
    }

    @Override
    public void onResponse(GraphResponse<Storefront.Mutation> response) {
        try {
            if (response.data().getCustomerCreate().getUserErrors().isEmpty()) {
                String email = response.data().getCustomerCreate().getCustomer().getEmail();
                CustomerService.createAccessToken(email, password, listener);
            } else {
                Storefront.UserError error = response.data().getCustomerCreate().getUserErrors().get(0);
                String message = error.getMessage();
                listener.onError(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(MyApplication.getInstance().getResources()
                    .getString(R.string.generic_error_message));
        }
    }

}

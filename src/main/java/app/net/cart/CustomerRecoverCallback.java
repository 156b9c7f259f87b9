/*
 * Reports the outcome of a password-recovery mutation: true when the server returns no user
 * errors, otherwise the fixed text "Password reset Failed". A transport failure passes on the
 * error's message and is logged.
 */
package app.net.cart;

import android.util.Log;

import app.product.json.ResultCallback;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;

final class CustomerRecoverCallback implements GraphCall.Callback<Storefront.Mutation> {

    final ResultCallback listener;

    CustomerRecoverCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(GraphError e) {
        listener.onError(e.getMessage());
        Log.e("Shopify GraphQL", "Failed to execute query - " + e.getMessage().toString());
    }

    @Override
    public void onResponse(GraphResponse<Storefront.Mutation> response) {
        try {
            // An empty user-error list is the only success signal; the server's error wording is
            // not forwarded.
            if (response.data().getCustomerRecover().getUserErrors().isEmpty()) {
                listener.onResult(true);
            } else {
                listener.onError("Password reset Failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError("Password reset Failed");
        }
    }

}

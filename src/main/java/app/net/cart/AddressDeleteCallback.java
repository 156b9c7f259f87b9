/*
 * Receives the reply to the customer-address delete mutation and turns it into one listener call.
 * On success the listener gets the deleted address ID; otherwise it gets an error string from the
 * transport, the GraphQL response or a thrown exception.
 */
package app.net.cart;

import android.util.Log;

import app.product.json.ResultCallback;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;

final class AddressDeleteCallback implements GraphCall.Callback<Storefront.Mutation> {

    final ResultCallback listener;

    AddressDeleteCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(GraphError error) {
        // The listener gets the raw GraphError message here, while the response-level failures
        // below use a fixed text.
        listener.onError(error.getMessage());
        Log.e("Shopify GraphQL", "Failed to execute query - " + error.getMessage().toString());
    }

    @Override
    public void onResponse(GraphResponse<Storefront.Mutation> response) {
        try {
            if (!response.hasErrors()) {
                // GraphQL errors and a non-empty userErrors list end in the same fixed message;
                // the userErrors text itself is not passed on.
                if(response.data().getCustomerAddressDelete().getUserErrors().isEmpty()) {
                    String deletedAddressId = response.data().getCustomerAddressDelete().getDeletedCustomerAddressId();
                    listener.onResult(deletedAddressId);
                }else{
                    listener.onError("Delete Address Failed");
                }
            }else{
                listener.onError("Delete Address Failed");
            }
        }catch (Exception e){
            e.printStackTrace();
            listener.onError(e.getMessage());
        }
    }
}

/*
 * Handles the reply to an address-update mutation the same way as creation. The updated mailing
 * address becomes an app Address for the listener, followed by the phone sync. The first user
 * error is forwarded, and GraphQL errors, transport failures and exceptions produce the fixed text
 * "generic".
 */
package app.net.cart;

import android.util.Log;

import app.cart.model.Address;
import app.cart.model.Customer;
import app.product.json.ResultCallback;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;

final class AddressUpdateCallback implements GraphCall.Callback<Storefront.Mutation> {

    final ResultCallback listener;

    AddressUpdateCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(GraphError e) {
        listener.onError("generic");
        Log.e("Shopify GraphQL", "Failed to execute query - " + e.getMessage().toString());
    }

    @Override
    public void onResponse(GraphResponse<Storefront.Mutation> response) {
        try {
            if (response.hasErrors()) {
                listener.onError("generic");
                // Only the first GraphQL error is logged; the listener still receives the fixed
                // "generic" text.
                Log.e("Address", response.errors().get(0).message());
            } else if (response.data().getCustomerAddressUpdate().getUserErrors().isEmpty()) {
                Storefront.MailingAddress mailingAddress = response.data()
                        .getCustomerAddressUpdate().getCustomerAddress();
                Address address = AddressManager.parseAddress(mailingAddress, Customer.getCurrent().email);
                listener.onResult(address);
                // Runs after the listener already has the updated address.
                CustomerService.updatePhoneFromAddress();
            } else {
                String errorMessage = response.data().getCustomerAddressUpdate().getUserErrors().get(0).getMessage();
                listener.onError(errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError("generic");
        }
    }

}

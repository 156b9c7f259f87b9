/*
 * Handles the reply to an address-creation mutation. On success it turns the returned mailing
 * address into an app Address tagged with the current customer's email, passes it to the listener,
 * then starts the phone sync. Otherwise it reports the first user error, or the fixed text
 * "generic" for GraphQL errors, transport failures and exceptions.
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

final class AddressCreateCallback implements GraphCall.Callback<Storefront.Mutation> {

    final ResultCallback listener;

    AddressCreateCallback(ResultCallback listener) {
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
                Log.e("Address", "Invalid Mutation, check the code");
            } else {
                // An empty user-error list means the address was created; a non-empty list carries
                // the server's reason, and only its first message is forwarded.
                if (response.data().getCustomerAddressCreate().getUserErrors().isEmpty()) {
                    Storefront.MailingAddress mailingAddress = response.data()
                            .getCustomerAddressCreate().getCustomerAddress();
                    Address address = AddressManager.parseAddress(mailingAddress, Customer.getCurrent().email);
                    listener.onResult(address);
                    // Started only after the listener has received the address, so the listener
                    // does not wait for the phone sync.
                    CustomerService.updatePhoneFromAddress();
                } else {
                    String errorMessage = response.data().getCustomerAddressCreate().getUserErrors().get(0).getMessage();
                    listener.onError(errorMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError("generic");
        }
    }

}

/*
 * Completes a customer name update. With no user errors it writes the new first, last and full
 * name into the current local Customer and reports true. Otherwise it forwards the first user
 * error's message. Transport failures and exceptions, such as a missing current customer, produce
 * a localized generic error message.
 */
package app.net.cart;

import android.util.Log;

import app.cart.model.Customer;
import app.product.json.ResultCallback;

import com.mimowigs.R;
import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;
import com.qualaro.utils.MyApplication;

final class CustomerUpdateCallback implements GraphCall.Callback<Storefront.Mutation> {

    final ResultCallback listener;
    /**
     * Names kept from the request so the local profile can be updated without reading them back
     * from the response.
     */
    final String firstName;
    final String lastName;

    CustomerUpdateCallback(ResultCallback listener, String firstName, String lastName) {
        this.listener = listener;
        this.firstName = firstName;
        this.lastName = lastName;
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
            if (response.data().getCustomerUpdate().getUserErrors().isEmpty()) {

                response.data().getCustomerUpdate().getCustomer().getEmail();
                Customer.getCurrent().firstName = firstName;
                Customer.getCurrent().lastName = lastName;
                // The full name is the two parts joined by one space: Ann and Bell give "Ann
                // Bell", and an empty last name leaves a trailing space.
                Customer.getCurrent().fullName = firstName + " " + lastName;

                listener.onResult(true);
            } else {
                Storefront.UserError error = response.data()
                        .getCustomerUpdate().getUserErrors().get(0);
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

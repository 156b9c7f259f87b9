/*
 * Handles the access-token mutation and, on success, uses the new token to query the customer's
 * profile. The query covers name, email, phone, id, default address and the first 10 saved
 * addresses. That reply goes to CustomerCallback together with this callback and the token.
 * GraphQL errors pass on their first message and transport failures the exception's message, while
 * user errors and exceptions become "Login Failed".
 */
package app.net.cart;

import android.util.Log;

import app.product.json.ResultCallback;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;
import com.qualaro.utils.MyApplication;

final class CustomerLoginCallback implements GraphCall.Callback<Storefront.Mutation> {

    final ResultCallback listener;

    CustomerLoginCallback(ResultCallback listener) {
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

            // GraphQL errors are checked before the payload is read, and their first message is
            // forwarded as-is.
            if (response.hasErrors()) {
                listener.onError(response.errors().get(0).message());
            } else {
                // Non-empty user errors collapse to the fixed text "Login Failed"; the server's
                // wording is not forwarded.
                if (response.data().getCustomerAccessTokenCreate().getUserErrors().isEmpty()) {
                    Storefront.CustomerAccessToken token = response.data().getCustomerAccessTokenCreate()
                            .getCustomerAccessToken();

                    // The token string authenticates the customer lookup; the default address
                    // selects countryCode while list entries select countryCodeV2, and addresses
                    // beyond the first 10 are not fetched.
                    Storefront.QueryRootQuery query = Storefront.query(root -> root.customer(token.getAccessToken(), customer ->
                            customer.firstName()
                                    .lastName()
                                    .email()
                                    .phone()
                                    .id()
                                    .defaultAddress(defaultAddress -> defaultAddress
                                            .firstName()
                                            .lastName()
                                            .address1()
                                            .address2()
                                            .city()
                                            .province()
                                            .country()
                                            .countryCode()
                                            .zip()
                                            .phone()
                                            .name())
                                    .addresses(args -> args.first(10),
                                            address -> address
                                                    .edges(edge -> edge
                                                            .node(node -> node
                                                                    .firstName()
                                                                    .lastName()
                                                                    .address1()
                                                                    .address2()
                                                                    .city()
                                                                    .province()
                                                                    .country()
                                                                    .countryCodeV2()
                                                                    .zip()
                                                                    .phone()
                                                                    .name())))));
                    // The profile reply is handled by CustomerCallback, which receives this
                    // instance and the token.
                    MyApplication.getGraphClient()
                            .queryGraph(query)
                            .enqueue(new CustomerCallback(this, token));
                } else {
                    listener.onError("Login Failed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError("Login Failed");
        }
    }

}

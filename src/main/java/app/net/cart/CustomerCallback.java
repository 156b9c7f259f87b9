/*
 * Receives the customer query response, maps the Storefront customer into the app's Customer
 * model, makes that customer current and reports it to the listener of the CustomerLoginCallback
 * it was built with. The access token passed in at construction is copied onto the customer.
 * Network failures and mapping exceptions both go to the same listener's onError.
 */
package app.net.cart;

import app.cart.model.Customer;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;

class CustomerCallback implements GraphCall.Callback<Storefront.QueryRoot> {
    final CustomerLoginCallback loader;
    final Storefront.CustomerAccessToken accessToken;

    CustomerCallback(CustomerLoginCallback result, Storefront.CustomerAccessToken accessToken) {
        this.loader = result;
        this.accessToken = accessToken;
    }

    @Override
    public void onFailure(GraphError error) {
        loader.listener.onError(error.getMessage());
    }

    @Override
    public void onResponse(final GraphResponse<Storefront.QueryRoot> response) {
        try {
            // If the response has no customer, the field reads below throw, and the outer catch
            // reports the exception's message.
            Storefront.Customer custData = response.data().getCustomer();
            Customer cart = new Customer();
            cart.email = custData.getEmail();
            cart.firstName = custData.getFirstName();
            cart.lastName = custData.getLastName();
            if (custData.getPhone() != null) {
                cart.phone = custData.getPhone();
            }

            if (cart.firstName == null) {
                cart.firstName = "";
            }
            if (cart.lastName == null) {
                cart.lastName = "";
            }
            // Full name falls back to the email only when both names are empty. For example, "Ann"
            // with an empty last name gives "Ann " with a trailing space.
            if (cart.firstName.length() == 0 && cart.lastName.length() == 0) {
                cart.fullName = cart.email;
            } else {
                cart.fullName = cart.firstName + " " + cart.lastName;
            }

            cart.userId = custData.getId().toString();
            cart.addresses = AddressManager.parseAddresses(custData.getAddresses(), cart.email);
            cart.defaultAddress = AddressManager.parseAddress(custData.getDefaultAddress(), cart.email);
            cart.accessToken = accessToken.getAccessToken();
            try {
                // Initials use both first letters when both names are present, and otherwise the
                // first letter of the full name. An empty or null full name throws, and initials
                // become empty.
                if (cart.firstName.length() > 0 && cart.lastName.length() > 0) {
                    cart.initials = "" + cart.firstName.toCharArray()[0] + "" + cart.lastName.toCharArray()[0];
                } else {
                    cart.initials = "" + cart.fullName.toCharArray()[0];
                }
            } catch (Exception e) {
                cart.initials = "";
                e.printStackTrace();
            }
            // The current customer is set before the listener is told and before
            // updatePhoneFromAddress runs. An exception thrown by either of those calls is caught
            // below, so onError can follow onResult.
            Customer.setCurrent(cart);
            loader.listener.onResult(cart);
            CustomerService.updatePhoneFromAddress();
        } catch (Exception e) {
            e.printStackTrace();
            loader.listener.onError(e.getMessage());
        }

    }

}

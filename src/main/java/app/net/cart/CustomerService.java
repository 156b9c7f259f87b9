/*
 * Wraps the storefront customer API: login with credentials saved in preferences, account
 * creation, name updates, password recovery, and copying a phone number from the first saved
 * address to the profile. Each call builds a GraphQL mutation and enqueues it on the shared graph
 * client. The result arrives later through a dedicated callback class that then calls the caller's
 * listener. Account creation chains into createAccessToken, and the address callbacks chain into
 * updatePhoneFromAddress. Updates depend on Customer.getCurrent() holding the logged-in customer
 * and its access token.
 */
package app.net.cart;

import app.cart.model.AppResources;
import app.cart.model.Address;
import app.cart.model.Customer;
import app.country.CountryCodes;
import app.product.json.ResultCallback;
import app.storage.PrefsHelper;

import com.mimowigs.R;
import com.shopify.buy3.Storefront;
import com.qualaro.utils.MyApplication;

public class CustomerService {

    /**
     * Checks run in order: missing email or password first, then a null or empty
     * AppResources.sessionKey. Only when all pass is a token requested, with AutoLoginCallback
     * wrapping the listener.
     */
    public static void loginWithSavedCredentials(ResultCallback<Boolean> listener) {
        try {
            //get the stored username and password
            String email = PrefsHelper.getStringOrEmpty("CustomerEmailPrefs");
            String password = PrefsHelper.getStringOrEmpty("CustomerPassword");
            // An empty email or password means nothing usable was saved, so no request is made.
            if (email.length() == 0 || password.length() == 0) {
                listener.onError("no saved login");
                return;
            } else if (AppResources.sessionKey == null) {
                listener.onError("Invalid Access token");
                return;
            } else if (AppResources.sessionKey.length() == 0) {
                listener.onError("Invalid Access token");
                return;
            }
            createAccessToken(email, password, new AutoLoginCallback(listener));
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError("login error");
        }
    }

    /**
     * Updates the current customer's first and last name
     *
     * @param firstName First name of customer
     * @param lastName  Last name of customer
     */
    public static void loginWithEmail(String firstName,
                                      String lastName,
                                      ResultCallback<Boolean> listener) {
        // Sends an empty phone, which updateCustomer leaves out of the input, so only the names
        // and the marketing flag are sent.
        updateCustomer(firstName, lastName, "", listener);
    }

    /**
     * Creates an access token for a customer
     */
    public static void createAccessToken(String email,
                                         String password,
                                         ResultCallback<Customer> listener) {
        try {
            // The mutation asks for the token, its expiry and any user errors;
            // CustomerLoginCallback then fetches the profile with that token.
            Storefront.CustomerAccessTokenCreateInput input = new Storefront.CustomerAccessTokenCreateInput(email, password);

            //create a mutation query
            Storefront.MutationQuery query = Storefront.mutation(root -> root.customerAccessTokenCreate(input, customer ->
                    customer.customerAccessToken(token -> token
                            .accessToken()
                            .expiresAt())
                            .userErrors(error -> error
                                    .field()
                                    .message())));
            MyApplication.getGraphClient()
                    .mutateGraph(query)
                    .enqueue(new CustomerLoginCallback(listener));
        } catch (Exception e) {
            // A failure while building or enqueuing is reported with the exception's own message
            // rather than the generic text used elsewhere.
            listener.onError(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Creates a Customer
     */
    public static void createCustomer(String firstName,
                                      String lastName,
                                      String email,
                                      String password,
                                      ResultCallback<Customer> listener) {
        try {
            // New accounts are always created with marketing consent set to true.
            Storefront.CustomerCreateInput input = new Storefront.CustomerCreateInput(email, password)
                    .setFirstName(firstName)
                    .setLastName(lastName)
                    .setAcceptsMarketing(true);

            Storefront.MutationQuery query = Storefront.mutation(root -> root.customerCreate(input, payload -> payload
                    .customer(customer -> customer
                            .id()
                            .email()
                            .firstName()
                            .lastName())
                    .userErrors(error -> error
                            .field()
                            .message())));

            // The password is handed to the callback so it can log the new account in right away.
            MyApplication.getGraphClient()
                    .mutateGraph(query)
                    .enqueue(new CustomerCreateCallback(listener, password));

        } catch (Exception e) {
            listener.onError(MyApplication.getInstance().getResources()
                    .getString(R.string.generic_error_message));
            e.printStackTrace();
        }
    }

    /**
     * Update a customer
     */
    private static void updateCustomer(String firstName,
                                       String lastName,
                                       String phone,
                                       ResultCallback<Boolean> listener) {
        try {

            // Throws if no customer is current; the catch below then reports the generic message.
            String customerAccessToken = Customer.getCurrent().accessToken;
            Storefront.CustomerUpdateInput customerUpdateInput = new Storefront.CustomerUpdateInput()
                    .setFirstName(firstName)
                    .setLastName(lastName)
                    .setAcceptsMarketing(true);
            // An empty phone is left out of the input entirely.
            if (phone.length() > 0) {
                customerUpdateInput.setPhone(phone);
            }


            // Only id, email and names are requested back; CustomerUpdateCallback copies the new
            // names into the local Customer on success.
            Storefront.MutationQuery customerUpdateQuery = Storefront.mutation(root -> root
                    .customerUpdate(customerAccessToken, customerUpdateInput, payload -> payload
                            .customer(customer -> customer
                                    .id()
                                    .email()
                                    .firstName()
                                    .lastName())
                            .userErrors(error -> error
                                    .field()
                                    .message())));
            MyApplication.getGraphClient()
                    .mutateGraph(customerUpdateQuery)
                    .enqueue(new CustomerUpdateCallback(listener, firstName, lastName));
        } catch (Exception e) {
            listener.onError(MyApplication.getInstance().getResources()
                    .getString(R.string.generic_error_message));
            e.printStackTrace();
        }
    }

    /**
     * Recover password with registered email
     */
    public static void recoverPassword(String email, ResultCallback<Boolean> listener) {
        try {
            // The mutation returns only user errors; CustomerRecoverCallback turns an empty list
            // into true.
            Storefront.MutationQuery query = Storefront.mutation(root -> root
                    .customerRecover(email, payload -> payload.userErrors(error -> error
                            .field()
                            .message())));
            MyApplication.getGraphClient()
                    .mutateGraph(query)
                    .enqueue(new CustomerRecoverCallback(listener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //UPDATE CUSTOMER PHONE NUMBER
    public static void updatePhoneFromAddress() {
        try {

            // Acts only when a customer is current, its phone is empty and it has at least one
            // address; only the first address is used.
            if (Customer.getCurrent() == null) {
                return;
            }
            if (Customer.getCurrent().phone.length() == 0) {
                if (Customer.getCurrent().addresses.size() > 0) {
                    Address address = Customer.getCurrent().addresses.get(0);
                    String newPhone = address.getPhone().trim();
                    CountryCodes cc = CountryCodes.forCountry(address.getCompany());
                    // The dial code is prefixed unless it already appears anywhere in the trimmed
                    // number: with a dial code of +44, 7700900123 becomes +447700900123, while
                    // +447700900123 is kept as is.
                    if (!newPhone.contains(cc.getDialCode())) {
                        newPhone = cc.getDialCode() + newPhone;
                    }
                    updateCustomerPhone(newPhone);
                }
            }

        } catch (Exception e) {
            // Any exception along the way is only printed; there is no listener to notify.
            e.printStackTrace();
        }
    }

    private static void updateCustomerPhone(String phone) {
        try {
            // Only the phone is placed in the input, and the local Customer.phone is not changed
            // here; PhoneUpdateCallback just logs the result.
            Storefront.CustomerUpdateInput customerUpdateInput = new Storefront.CustomerUpdateInput();
            customerUpdateInput.setPhone(phone);

            Storefront.MutationQuery customerUpdateQuery = Storefront.mutation(root -> root
                    .customerUpdate(Customer.getCurrent().accessToken, customerUpdateInput, customer -> customer
                            .userErrors(error -> error
                                    .field()
                                    .message())));
            MyApplication.getGraphClient().mutateGraph(customerUpdateQuery).enqueue(new PhoneUpdateCallback(phone));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Keeps the signed-in customer as a single static current instance and builds it from a JSON
 * object. fromJson fills a new Customer with identity fields and one Address per entry of the
 * address array, then makes it current. Any failure before that last step leaves the previous
 * current customer in place. updateUserId changes a given customer's id and also makes that
 * customer current. clear sets the current customer to null, so getCurrent can return null.
 */
package app.cart.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer {

    private static Customer currentInstance;

    public String fullName = "";
    public String userId = "";
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String avatarUrl = "";
    public String initials = "";
    public String phone = "";
    public String birthday = "";
    public String locale = "";
    public String accessToken = "";
    public float loyaltyPoints = 0;

    public List<Address> addresses = new ArrayList<>();
    public List<Cart> orders = new ArrayList<>();

    public Address defaultAddress = null;

    public static void setCurrent(Customer customer) {
        currentInstance = customer;
    }

    public static void createEmpty() {
        currentInstance = new Customer();
    }

    public static void clear() {

        currentInstance = null;
    }

    public static Customer getCurrent() {
        return currentInstance;
    }

    public static void fromJson(JSONObject object) {
        try {
            Customer customer = new Customer();
            customer.email = object.getString("email");
            customer.firstName = object.getString("first_name");
            customer.lastName = object.getString("last_name");
            // Always joins with one space, so an empty last name leaves a trailing space; for
            // example, "Ana" and "" give "Ana ".
            customer.fullName = customer.firstName + " " + customer.lastName;
            customer.userId = object.getString("user_id");

            // A missing address key throws and aborts the whole build. An empty array gives a
            // customer with no addresses and no defaultAddress.
            JSONArray addresses = object.getJSONArray("address");

            for (int i = 0; i < addresses.length(); i++) {
                Address addr = null;
                // Required keys use getString and optional ones use optString, which yields ""
                // when absent. A missing required key throws after some setters have run, and the
                // partly filled Address is still added to the list.
                try {
                    addr = new Address();
                    addr.setAddress1(addresses.getJSONObject(i).getString("address1"));
                    addr.setAddress2(addresses.getJSONObject(i).optString("address2"));
                    addr.setAddressId(addresses.getJSONObject(i).getString("address_id"));
                    addr.setPhone(addresses.getJSONObject(i).optString("phone"));
                    addr.setCity(addresses.getJSONObject(i).getString("city"));
                    addr.setCountry(addresses.getJSONObject(i).getString("country"));
                    addr.setZip(addresses.getJSONObject(i).getString("zip"));
                    addr.setState(addresses.getJSONObject(i).optString("state"));
                    // Each address takes the customer's names rather than names from its own JSON
                    // entry.
                    addr.setFirstName(customer.firstName);
                    addr.setLastName(customer.lastName);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                customer.addresses.add(addr);
            }

            if (customer.addresses.size() > 0) {
                // The first address in JSON order becomes the default.
                customer.defaultAddress = customer.addresses.get(0);
            }

            // Assigned last, so the current customer is replaced only after every step above has
            // succeeded.
            currentInstance = customer;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateUserId(JSONObject object, Customer customer) {
        try {
            String userId = object.getString("user_id");
            customer.userId = userId;
            // Runs only after user_id has been read, so a missing key changes neither the customer
            // nor the current instance.
            currentInstance = customer;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

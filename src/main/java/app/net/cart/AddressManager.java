/*
 * Builds Storefront GraphQL mutations that create, update or delete a signed-in customer's mailing
 * address, and maps returned MailingAddress data into app Address objects. Each mutation method
 * first reads the current customer's access token, and an empty token ends the call at once with
 * an error and no request. Otherwise the query goes through the shared graph client from
 * MyApplication, and a callback class for that operation reports to the caller's listener later.
 * The package-private parse methods turn response nodes into Address instances, with empty strings
 * in place of nulls.
 */
package app.net.cart;

import app.cart.model.Address;
import app.cart.model.Customer;
import app.product.json.ResultCallback;

import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;
import com.qualaro.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class AddressManager {

    /**
     * Sends a customerAddressCreate mutation for the current customer; the result arrives later on
     * AddressCreateCallback, not as a return value.
     */
    public static void create(Address address, final ResultCallback<Address> listener) {
        // The customer token is read from the accessToken field; an empty value means no signed-in
        // customer.
        String token = Customer.getCurrent().accessToken;

        if(token.length() == 0) {
            listener.onError("Unauthenticated user. Please login and try again");
        }else{
            // Copies the app Address into MailingAddressInput field by field; the app's state
            // value goes into province and the zip is converted with toString.
            Storefront.MailingAddressInput mailingAddressInput = new Storefront.MailingAddressInput().setAddress1(address.getAddress1())
                    .setAddress2(address.getAddress2()).setCity(address.getCity()).setCountry(address.getCountry())
                    .setFirstName(address.getFirstName()).setLastName(address.getLastName()).setPhone(address.getPhone())
                    .setProvince(address.getState()).setZip(address.getZip().toString());

            // The payload selects the stored address fields and the userErrors field and message
            // pairs, which the callback checks to choose between success and error.
            Storefront.MutationQuery query = Storefront.mutation(mutationQuery -> mutationQuery
                    .customerAddressCreate(token, mailingAddressInput, payloadQuery -> payloadQuery
                            .customerAddress(q -> q.firstName().lastName().address1().address2().city().province()
                                    .country().countryCodeV2().zip().phone().name())
                            .userErrors( q -> q
                                    .field()
                                    .message())
                    )
            );
            MyApplication.getGraphClient().mutateGraph(query).enqueue(new AddressCreateCallback(listener));
        }
    }

    /**
     * Same flow as create, but the mutation also carries the existing address's ID, wrapped from
     * the app's string ID, to pick which address is overwritten.
     */
    public static void update(Address address, final ResultCallback<Address> listener) {
        String token = Customer.getCurrent().accessToken;

        if(token.length() == 0) {
            listener.onError("Unauthenticated user. Please login and try again");
        }else{
            Storefront.MailingAddressInput mailingAddressInput = new Storefront.MailingAddressInput().setAddress1(address.getAddress1())
                    .setAddress2(address.getAddress2()).setCity(address.getCity()).setCountry(address.getCountry())
                    .setFirstName(address.getFirstName()).setLastName(address.getLastName()).setPhone(address.getPhone())
                    .setProvince(address.getState()).setZip(address.getZip().toString());

            Storefront.MutationQuery query = Storefront.mutation(mutationQuery -> mutationQuery
                    .customerAddressUpdate(token, new ID(address.getAddressId()), mailingAddressInput, payloadQuery -> payloadQuery
                            .customerAddress(q -> q.firstName().lastName().address1().address2().city().province()
                                    .country().countryCodeV2().zip().phone().name())
                            .userErrors( q -> q
                                    .field()
                                    .message())
                    )
            );
            MyApplication.getGraphClient().mutateGraph(query).enqueue(new AddressUpdateCallback(listener));
        }
    }

    /**
     * Only the address ID is needed here; the payload asks for deletedCustomerAddressId, which
     * AddressDeleteCallback passes to the listener as the result string.
     */
    public static void delete(String addressId, final ResultCallback<String> listener) {
        String token = Customer.getCurrent().accessToken;

        if(token.length() == 0) {
            listener.onError("Unauthenticated user. Please login and try again");
        }else{
            Storefront.MutationQuery query = Storefront.mutation(mutationQuery -> mutationQuery
                    .customerAddressDelete(new ID(addressId), token, payloadQuery -> payloadQuery
                            .deletedCustomerAddressId()
                            .userErrors( q -> q
                                    .field()
                                    .message())
                    )
            );
            MyApplication.getGraphClient().mutateGraph(query).enqueue(new AddressDeleteCallback(listener));
        }
    }

    /**
     * Returns null for a null node or for any exception while copying, such as a missing ID;
     * otherwise name, street, city, state, apartment, country, zip and phone are never null.
     */
    static Address parseAddress(Storefront.MailingAddress data, String addressName){
        if(data == null)return null;

        try{
            Address address = new Address();
            address.setAddressId(data.getId().toString());
            address.setFirstName(data.getFirstName());
            address.setLastName(data.getLastName());
            address.setAddress1(data.getAddress1());
            address.setAddress2(data.getAddress2());
            address.setCity(data.getCity());
            address.setState(data.getProvince());
            // setCompany receives the country code: the string from getCountryCode when it is
            // present, otherwise the CountryCodeV2 value as text.
            if(data.getCountryCode() == null){
                address.setCompany(data.getCountryCodeV2().toString());
            }else{
                address.setCompany(data.getCountryCode());
            }
            address.setZip(data.getZip());
            address.setCountry(data.getCountry());
            address.setAddressName(addressName);
            address.setPhone(data.getPhone());

            // The null-to-empty defaults run after all copies, so callers can use these fields
            // without null checks; apartment is not set from the response, so it ends up empty
            // unless Address already holds a value.
            if(address.getFirstName() == null) address.setFirstName("");
            if(address.getLastName() == null) address.setLastName("");
            if(address.getAddress1() == null) address.setAddress1("");
            if(address.getAddress2() == null) address.setAddress2("");
            if(address.getCity() == null) address.setCity("");
            if(address.getState() == null) address.setState("");
            if(address.getApartment() == null) address.setApartment("");
            if(address.getCountry() == null) address.setCountry("");
            if(address.getZip() == null) address.setZip("");
            if(address.getPhone() == null) address.setPhone("");

            return address;

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns whatever was parsed before any exception: a null connection gives an empty list, and
     * a node that fails parseAddress adds a null entry instead of being skipped.
     */
    static List<Address> parseAddresses(Storefront.MailingAddressConnection data, String addressName){
        List<Address> addresses = new ArrayList<>();
        try{
            for (Storefront.MailingAddressEdge edge : data.getEdges()){
                addresses.add(parseAddress(edge.getNode(), addressName));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return addresses;
    }
}

// Stand-in for the Shopify Buy SDK 3.x Storefront classes the app uses: the query builders, the
// inputs and the response types. A builder runs the app's definitions (so its lambdas execute) and
// records the operation to run on the in-memory storefront (LocalShop); the field selection is not
// kept: every answer carries all the fields its type has here.
package com.shopify.buy3;

import com.shopify.graphql.support.ID;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Each builder call runs the app's definition at once and records a single LocalShop call in place
 * of any earlier one. So a query or mutation asking for several root fields performs only the
 * last, while the SDK sends them all in one request. No query text is built, and the getters below
 * cover fewer fields than the selection methods offer.
 */
public final class Storefront {

    public interface Definition<Q> {
        void define(Q query);
    }

    public static MutationQuery mutation(Definition<MutationQuery> definition) {
        MutationQuery query = new MutationQuery();
        definition.define(query);
        return query;
    }

    public static QueryRootQuery query(Definition<QueryRootQuery> definition) {
        QueryRootQuery query = new QueryRootQuery();
        definition.define(query);
        return query;
    }

    // ---------------------------------------------------------------- queries

    public static final class MutationQuery {
        private String name;
        private Function<LocalShop, Payload> operation;

        /**
         * Overwrites the name and operation, so a second mutation field chained on the same query
         * replaces the first.
         */
        private MutationQuery field(String name, Definition<PayloadQuery> definition, Function<LocalShop, Payload> operation) {
            definition.define(new PayloadQuery());
            this.name = name;
            this.operation = operation;
            return this;
        }

        Mutation run(LocalShop shop) {
            return new Mutation(name, operation.apply(shop));
        }

        public MutationQuery customerAccessTokenCreate(CustomerAccessTokenCreateInput input, Definition<PayloadQuery> definition) {
            return field("customerAccessTokenCreate", definition, shop -> shop.customerAccessTokenCreate(input.fields));
        }

        public MutationQuery customerCreate(CustomerCreateInput input, Definition<PayloadQuery> definition) {
            return field("customerCreate", definition, shop -> shop.customerCreate(input.fields));
        }

        public MutationQuery customerUpdate(String customerAccessToken, CustomerUpdateInput customer, Definition<PayloadQuery> definition) {
            return field("customerUpdate", definition, shop -> shop.customerUpdate(customerAccessToken, customer.fields));
        }

        public MutationQuery customerRecover(String email, Definition<PayloadQuery> definition) {
            return field("customerRecover", definition, shop -> shop.customerRecover(email));
        }

        public MutationQuery customerAddressCreate(String customerAccessToken, MailingAddressInput address, Definition<PayloadQuery> definition) {
            return field("customerAddressCreate", definition, shop -> shop.customerAddressCreate(customerAccessToken, address.fields));
        }

        public MutationQuery customerAddressUpdate(String customerAccessToken, ID id, MailingAddressInput address, Definition<PayloadQuery> definition) {
            return field("customerAddressUpdate", definition, shop -> shop.customerAddressUpdate(customerAccessToken, id.toString(), address.fields));
        }

        public MutationQuery customerAddressDelete(ID id, String customerAccessToken, Definition<PayloadQuery> definition) {
            return field("customerAddressDelete", definition, shop -> shop.customerAddressDelete(id.toString(), customerAccessToken));
        }

        public MutationQuery checkoutCreate(CheckoutCreateInput input, Definition<PayloadQuery> definition) {
            return field("checkoutCreate", definition, shop -> shop.checkoutCreate(input));
        }

        public MutationQuery checkoutDiscountCodeApply(String discountCode, ID checkoutId, Definition<PayloadQuery> definition) {
            return field("checkoutDiscountCodeApply", definition, shop -> shop.checkoutDiscountCodeApply(discountCode, checkoutId.toString()));
        }

        public MutationQuery checkoutDiscountCodeRemove(ID checkoutId, Definition<PayloadQuery> definition) {
            return field("checkoutDiscountCodeRemove", definition, shop -> shop.checkoutDiscountCodeRemove(checkoutId.toString()));
        }

        public MutationQuery checkoutGiftCardApply(String giftCardCode, ID checkoutId, Definition<PayloadQuery> definition) {
            return field("checkoutGiftCardApply", definition, shop -> shop.checkoutGiftCardApply(giftCardCode, checkoutId.toString()));
        }

        public MutationQuery checkoutShippingLineUpdate(ID checkoutId, String shippingRateHandle, Definition<PayloadQuery> definition) {
            return field("checkoutShippingLineUpdate", definition, shop -> shop.checkoutShippingLineUpdate(checkoutId.toString(), shippingRateHandle));
        }
    }

    public static final class QueryRootQuery {
        private Function<LocalShop, QueryRoot> operation;

        QueryRoot run(LocalShop shop) {
            return operation.apply(shop);
        }

        /**
         * Replaces any earlier root field, and the answer fills in only this one, leaving getNode
         * null.
         */
        public QueryRootQuery customer(String customerAccessToken, Definition<CustomerQuery> definition) {
            definition.define(new CustomerQuery());
            operation = shop -> new QueryRoot(shop.customer(customerAccessToken), null);
            return this;
        }

        /**
         * This likewise replaces an earlier root field, and getCustomer then gives null.
         */
        public QueryRootQuery node(ID id, Definition<NodeQuery> definition) {
            definition.define(new NodeQuery());
            operation = shop -> new QueryRoot(null, shop.node(id.toString()));
            return this;
        }
    }

    public static final class NodeQuery {
        /**
         * Any id that is not a stored checkout gives a null node, whereas the SDK resolves every
         * node type.
         */
        public NodeQuery onCheckout(Definition<CheckoutQuery> definition) {
            definition.define(new CheckoutQuery());
            return this;
        }
    }

    // One selection type for every mutation payload.
    public static final class PayloadQuery {
        public PayloadQuery customerAccessToken(Definition<CustomerAccessTokenQuery> definition) {
            definition.define(new CustomerAccessTokenQuery());
            return this;
        }

        public PayloadQuery customer(Definition<CustomerQuery> definition) {
            definition.define(new CustomerQuery());
            return this;
        }

        public PayloadQuery customerAddress(Definition<MailingAddressQuery> definition) {
            definition.define(new MailingAddressQuery());
            return this;
        }

        public PayloadQuery deletedCustomerAddressId() {
            return this;
        }

        public PayloadQuery checkout(Definition<CheckoutQuery> definition) {
            definition.define(new CheckoutQuery());
            return this;
        }

        public PayloadQuery userErrors(Definition<UserErrorQuery> definition) {
            definition.define(new UserErrorQuery());
            return this;
        }
    }

    public static final class CustomerAccessTokenQuery {
        public CustomerAccessTokenQuery accessToken() { return this; }
        /**
         * expiresAt can be selected, but CustomerAccessToken here has no getter for it.
         */
        public CustomerAccessTokenQuery expiresAt() { return this; }
    }

    public static final class UserErrorQuery {
        public UserErrorQuery field() { return this; }
        public UserErrorQuery message() { return this; }
    }

    public static final class CustomerQuery {
        public CustomerQuery id() { return this; }
        public CustomerQuery email() { return this; }
        public CustomerQuery firstName() { return this; }
        public CustomerQuery lastName() { return this; }
        public CustomerQuery phone() { return this; }

        public CustomerQuery defaultAddress(Definition<MailingAddressQuery> definition) {
            definition.define(new MailingAddressQuery());
            return this;
        }

        // All of a customer's addresses are answered; "first" is not applied.
        public CustomerQuery addresses(Definition<AddressesArguments> arguments, Definition<MailingAddressConnectionQuery> definition) {
            arguments.define(new AddressesArguments());
            definition.define(new MailingAddressConnectionQuery());
            return this;
        }

        public static final class AddressesArguments {
            public AddressesArguments first(Integer value) { return this; }
        }
    }

    public static final class MailingAddressConnectionQuery {
        public MailingAddressConnectionQuery edges(Definition<MailingAddressEdgeQuery> definition) {
            definition.define(new MailingAddressEdgeQuery());
            return this;
        }
    }

    public static final class MailingAddressEdgeQuery {
        public MailingAddressEdgeQuery node(Definition<MailingAddressQuery> definition) {
            definition.define(new MailingAddressQuery());
            return this;
        }
    }

    public static final class MailingAddressQuery {
        public MailingAddressQuery firstName() { return this; }
        public MailingAddressQuery lastName() { return this; }
        public MailingAddressQuery address1() { return this; }
        public MailingAddressQuery address2() { return this; }
        public MailingAddressQuery city() { return this; }
        public MailingAddressQuery province() { return this; }
        public MailingAddressQuery country() { return this; }
        public MailingAddressQuery countryCode() { return this; }
        public MailingAddressQuery countryCodeV2() { return this; }
        public MailingAddressQuery zip() { return this; }
        public MailingAddressQuery phone() { return this; }
        public MailingAddressQuery name() { return this; }
        public MailingAddressQuery company() { return this; }
    }

    /**
     * Of these selections, requiresShipping, subtotalPrice, taxExempt, paymentDue, shippingAddress
     * and shippingLine have no getter on Checkout here, and appliedGiftCards gives no balance.
     */
    public static final class CheckoutQuery {
        public CheckoutQuery webUrl() { return this; }
        public CheckoutQuery totalPrice() { return this; }
        public CheckoutQuery note() { return this; }
        public CheckoutQuery requiresShipping() { return this; }
        public CheckoutQuery subtotalPrice() { return this; }
        public CheckoutQuery totalTax() { return this; }
        public CheckoutQuery taxesIncluded() { return this; }
        public CheckoutQuery taxExempt() { return this; }
        public CheckoutQuery paymentDue() { return this; }

        public CheckoutQuery shippingAddress(Definition<MailingAddressQuery> definition) {
            definition.define(new MailingAddressQuery());
            return this;
        }

        public CheckoutQuery appliedGiftCards(Definition<AppliedGiftCardQuery> definition) {
            definition.define(new AppliedGiftCardQuery());
            return this;
        }

        public CheckoutQuery shippingLine(Definition<ShippingRateQuery> definition) {
            definition.define(new ShippingRateQuery());
            return this;
        }

        public CheckoutQuery availableShippingRates(Definition<AvailableShippingRatesQuery> definition) {
            definition.define(new AvailableShippingRatesQuery());
            return this;
        }
    }

    public static final class AppliedGiftCardQuery {
        public AppliedGiftCardQuery amountUsed() { return this; }
        public AppliedGiftCardQuery balance() { return this; }
    }

    public static final class ShippingRateQuery {
        public ShippingRateQuery handle() { return this; }
        public ShippingRateQuery price() { return this; }
        public ShippingRateQuery title() { return this; }
    }

    public static final class AvailableShippingRatesQuery {
        public AvailableShippingRatesQuery ready() { return this; }

        public AvailableShippingRatesQuery shippingRates(Definition<ShippingRateQuery> definition) {
            definition.define(new ShippingRateQuery());
            return this;
        }
    }

    // ---------------------------------------------------------------- inputs

    // The fields an input was given, under their GraphQL names (unset ones are absent).
    static class Input {
        final JSONObject fields = new JSONObject();

        void set(String name, Object value) {
            LocalShop.put(fields, name, value);
        }
    }

    public static final class CustomerAccessTokenCreateInput extends Input {
        public CustomerAccessTokenCreateInput(String email, String password) {
            set("email", email);
            set("password", password);
        }
    }

    public static final class CustomerCreateInput extends Input {
        public CustomerCreateInput(String email, String password) {
            set("email", email);
            set("password", password);
        }

        public CustomerCreateInput setFirstName(String value) { set("firstName", value); return this; }
        public CustomerCreateInput setLastName(String value) { set("lastName", value); return this; }
        public CustomerCreateInput setAcceptsMarketing(Boolean value) { set("acceptsMarketing", value); return this; }
    }

    public static final class CustomerUpdateInput extends Input {
        public CustomerUpdateInput setFirstName(String value) { set("firstName", value); return this; }
        public CustomerUpdateInput setLastName(String value) { set("lastName", value); return this; }
        public CustomerUpdateInput setAcceptsMarketing(Boolean value) { set("acceptsMarketing", value); return this; }
        public CustomerUpdateInput setPhone(String value) { set("phone", value); return this; }
    }

    public static final class MailingAddressInput extends Input {
        public MailingAddressInput setAddress1(String value) { set("address1", value); return this; }
        public MailingAddressInput setAddress2(String value) { set("address2", value); return this; }
        public MailingAddressInput setCity(String value) { set("city", value); return this; }
        public MailingAddressInput setCountry(String value) { set("country", value); return this; }
        public MailingAddressInput setFirstName(String value) { set("firstName", value); return this; }
        public MailingAddressInput setLastName(String value) { set("lastName", value); return this; }
        public MailingAddressInput setCompany(String value) { set("company", value); return this; }
        public MailingAddressInput setPhone(String value) { set("phone", value); return this; }
        public MailingAddressInput setProvince(String value) { set("province", value); return this; }
        public MailingAddressInput setZip(String value) { set("zip", value); return this; }
    }

    public static final class AttributeInput extends Input {
        public AttributeInput(String key, String value) {
            set("key", key);
            set("value", value);
        }
    }

    public static final class CheckoutLineItemInput {
        final Integer quantity;
        final ID variantId;
        /**
         * These are kept but never read by LocalShop, so line item attributes do not reach the
         * checkout.
         */
        List<AttributeInput> customAttributes;

        public CheckoutLineItemInput(Integer quantity, ID variantId) {
            this.quantity = quantity;
            this.variantId = variantId;
        }

        public CheckoutLineItemInput setCustomAttributes(List<AttributeInput> value) { customAttributes = value; return this; }
    }

    public static final class CheckoutCreateInput extends Input {
        /**
         * shippingAddress and customAttributes are kept but never read by LocalShop; of the fields
         * set through set, only note reaches the checkout.
         */
        MailingAddressInput shippingAddress;
        List<CheckoutLineItemInput> lineItems = new ArrayList<>();
        List<AttributeInput> customAttributes;

        public CheckoutCreateInput setEmail(String value) { set("email", value); return this; }
        public CheckoutCreateInput setAllowPartialAddresses(Boolean value) { set("allowPartialAddresses", value); return this; }
        public CheckoutCreateInput setNote(String value) { set("note", value); return this; }
        public CheckoutCreateInput setShippingAddress(MailingAddressInput value) { shippingAddress = value; return this; }
        public CheckoutCreateInput setLineItems(List<CheckoutLineItemInput> value) { lineItems = value; return this; }
        public CheckoutCreateInput setCustomAttributes(List<AttributeInput> value) { customAttributes = value; return this; }
    }

    // ---------------------------------------------------------------- responses

    public static final class Mutation {
        private final String name;
        private final Payload payload;

        Mutation(String name, Payload payload) {
            this.name = name;
            this.payload = payload;
        }

        private Payload get(String field) {
            return field.equals(name) ? payload : null;
        }

        public Payload getCustomerAccessTokenCreate() { return get("customerAccessTokenCreate"); }
        public Payload getCustomerCreate() { return get("customerCreate"); }
        public Payload getCustomerUpdate() { return get("customerUpdate"); }
        public Payload getCustomerRecover() { return get("customerRecover"); }
        public Payload getCustomerAddressCreate() { return get("customerAddressCreate"); }
        public Payload getCustomerAddressUpdate() { return get("customerAddressUpdate"); }
        public Payload getCustomerAddressDelete() { return get("customerAddressDelete"); }
        public Payload getCheckoutCreate() { return get("checkoutCreate"); }
        public Payload getCheckoutDiscountCodeApply() { return get("checkoutDiscountCodeApply"); }
        public Payload getCheckoutDiscountCodeRemove() { return get("checkoutDiscountCodeRemove"); }
        public Payload getCheckoutGiftCardApply() { return get("checkoutGiftCardApply"); }
        public Payload getCheckoutShippingLineUpdate() { return get("checkoutShippingLineUpdate"); }
    }

    // One type for every mutation payload; the fields a mutation does not answer stay null.
    public static final class Payload {
        final List<UserError> userErrors = new ArrayList<>();
        CustomerAccessToken customerAccessToken;
        Customer customer;
        MailingAddress customerAddress;
        String deletedCustomerAddressId;
        Checkout checkout;

        public List<UserError> getUserErrors() { return userErrors; }
        public CustomerAccessToken getCustomerAccessToken() { return customerAccessToken; }
        public Customer getCustomer() { return customer; }
        public MailingAddress getCustomerAddress() { return customerAddress; }
        public String getDeletedCustomerAddressId() { return deletedCustomerAddressId; }
        public Checkout getCheckout() { return checkout; }
    }

    /**
     * Keeps only the message, while the SDK's user error also gives the path of the input field it
     * concerns.
     */
    public static final class UserError {
        private final String message;

        UserError(String message) {
            this.message = message;
        }

        public String getMessage() { return message; }
    }

    public static final class CustomerAccessToken {
        private final String accessToken;

        CustomerAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getAccessToken() { return accessToken; }
    }

    public interface Node {
    }

    /**
     * Holds just a customer and a node; the other root fields of the SDK's QueryRoot are absent.
     */
    public static final class QueryRoot {
        private final Customer customer;
        private final Node node;

        QueryRoot(Customer customer, Node node) {
            this.customer = customer;
            this.node = node;
        }

        public Customer getCustomer() { return customer; }
        public Node getNode() { return node; }
    }

    // A copy of the stored customer; its first address is the default one.
    public static final class Customer {
        private final JSONObject fields;

        Customer(JSONObject fields) {
            this.fields = fields;
        }

        public ID getId() { return new ID(fields.optString("id")); }
        public String getEmail() { return fields.optString("email", null); }
        public String getFirstName() { return fields.optString("firstName", null); }
        public String getLastName() { return fields.optString("lastName", null); }
        public String getPhone() { return fields.optString("phone", null); }

        /**
         * The connection holds edges only, with no page info or cursors as the SDK's has.
         */
        public MailingAddressConnection getAddresses() {
            MailingAddressConnection connection = new MailingAddressConnection();
            JSONArray addresses = fields.optJSONArray("addresses");
            for (int i = 0; i < addresses.length(); i++) {
                connection.edges.add(new MailingAddressEdge(new MailingAddress(addresses.optJSONObject(i))));
            }
            return connection;
        }

        public MailingAddress getDefaultAddress() {
            JSONArray addresses = fields.optJSONArray("addresses");
            return addresses.length() == 0 ? null : new MailingAddress(addresses.optJSONObject(0));
        }
    }

    public static final class MailingAddressConnection {
        final List<MailingAddressEdge> edges = new ArrayList<>();

        public List<MailingAddressEdge> getEdges() { return edges; }
    }

    public static final class MailingAddressEdge {
        private final MailingAddress node;

        MailingAddressEdge(MailingAddress node) {
            this.node = node;
        }

        public MailingAddress getNode() { return node; }
    }

    // A copy of a stored address with its "countryCode" filled in by the storefront.
    public static final class MailingAddress {
        private final JSONObject fields;

        MailingAddress(JSONObject fields) {
            this.fields = fields;
        }

        public ID getId() { return new ID(fields.optString("id")); }
        public String getFirstName() { return fields.optString("firstName", null); }
        public String getLastName() { return fields.optString("lastName", null); }
        public String getAddress1() { return fields.optString("address1", null); }
        public String getAddress2() { return fields.optString("address2", null); }
        public String getCity() { return fields.optString("city", null); }
        public String getProvince() { return fields.optString("province", null); }
        public String getCountry() { return fields.optString("country", null); }
        public String getZip() { return fields.optString("zip", null); }
        public String getPhone() { return fields.optString("phone", null); }
        public String getCountryCode() { return fields.optString("countryCode", null); }

        /**
         * The SDK returns an enum constant here, but this plain class only carries the code, so it
         * cannot be switched on or compared with ==, though toString gives the same two letters.
         * An address whose country is unknown has no countryCode key, because org.json drops a key
         * put with null, so this gives null.
         */
        public CountryCode getCountryCodeV2() {
            return fields.has("countryCode") ? new CountryCode(fields.optString("countryCode")) : null;
        }
    }

    public static final class CountryCode {
        private final String code;

        CountryCode(String code) {
            this.code = code;
        }

        @Override
        public String toString() { return code; }
    }

    public static final class Checkout implements Node {
        ID id;
        String webUrl;
        BigDecimal totalPrice;
        BigDecimal totalTax;
        Boolean taxesIncluded;
        String note;
        final List<AppliedGiftCard> appliedGiftCards = new ArrayList<>();
        AvailableShippingRates availableShippingRates;

        public ID getId() { return id; }
        public String getWebUrl() { return webUrl; }
        public BigDecimal getTotalPrice() { return totalPrice; }
        public BigDecimal getTotalTax() { return totalTax; }
        public Boolean getTaxesIncluded() { return taxesIncluded; }
        public String getNote() { return note; }
        public List<AppliedGiftCard> getAppliedGiftCards() { return appliedGiftCards; }
        public AvailableShippingRates getAvailableShippingRates() { return availableShippingRates; }
    }

    public static final class AppliedGiftCard {
        private final ID id;
        private final BigDecimal amountUsed;

        AppliedGiftCard(ID id, BigDecimal amountUsed) {
            this.id = id;
            this.amountUsed = amountUsed;
        }

        public ID getId() { return id; }
        public BigDecimal getAmountUsed() { return amountUsed; }
    }

    // While not ready, shippingRates is null.
    public static final class AvailableShippingRates {
        private final Boolean ready;
        private final List<ShippingRate> shippingRates;

        AvailableShippingRates(Boolean ready, List<ShippingRate> shippingRates) {
            this.ready = ready;
            this.shippingRates = shippingRates;
        }

        public Boolean getReady() { return ready; }
        public List<ShippingRate> getShippingRates() { return shippingRates; }
    }

    public static final class ShippingRate {
        private final JSONObject fields;

        ShippingRate(JSONObject fields) {
            this.fields = fields;
        }

        public String getHandle() { return fields.optString("handle"); }
        public String getTitle() { return fields.optString("title"); }
        public BigDecimal getPrice() { return new BigDecimal(fields.optString("price")); }
    }
}

// Part of the Shopify Buy SDK 3.x stand-in: the in-memory storefront that GraphClient's calls are
// answered from. It is seeded once from stubs/data/storefront.json (customers, discount codes, gift
// cards, shipping rates, tax rate) and stubs/data/products.json (variant prices), read from the
// working directory (the project directory).
package com.shopify.buy3;

import android.util.Log;

import com.shopify.graphql.support.ID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Answers the stub client's calls from JSON held in memory, which mutations change in place and
 * which is lost when the process ends, unlike Shopify's storefront service. Customers are found by
 * e-mail and reached through random tokens. Checkouts are kept by id, and their totals are worked
 * out anew on every answer from the line total, discount, tax rate, shipping rate and gift cards.
 */
final class LocalShop {
    private static LocalShop instance;

    private final JSONObject data;
    private final Map<String, BigDecimal> prices = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, Order> checkouts = new HashMap<>();
    private String shopDomain;
    private int lastId;

    // A checkout as the storefront keeps it.
    private static final class Order {
        String id;
        String token;
        String note;
        BigDecimal lineTotal = BigDecimal.ZERO;
        JSONObject discount;
        final List<JSONObject> giftCards = new ArrayList<>();
        JSONObject shippingRate;
        int polls;
    }

    private LocalShop(JSONObject data, JSONObject products) {
        this.data = data;
        JSONArray productList = products.optJSONArray("products");
        for (int i = 0; i < productList.length(); i++) {
            JSONArray variants = productList.optJSONObject(i).optJSONArray("variants");
            for (int j = 0; j < variants.length(); j++) {
                JSONObject variant = variants.optJSONObject(j);
                prices.put(String.valueOf(variant.optLong("id")), new BigDecimal(variant.optString("price")));
            }
        }
        for (JSONObject customer : list("customers")) {
            put(customer, "id", gid("Customer", customer.has("id") ? customer.optString("id") : String.valueOf(++lastId)));
            if (!customer.has("addresses")) put(customer, "addresses", new JSONArray());
            JSONArray addresses = customer.optJSONArray("addresses");
            for (int i = 0; i < addresses.length(); i++) {
                put(addresses.optJSONObject(i), "id", gid("MailingAddress", ++lastId));
            }
        }
        for (JSONObject card : list("giftCards")) {
            put(card, "id", gid("AppliedGiftCard", ++lastId));
        }
    }

    /**
     * There is one storefront per process, and its data is read on the first call only. A later
     * domain replaces the earlier one in the web URL of every later checkout answer.
     */
    static synchronized LocalShop open(String shopDomain) {
        if (instance == null) {
            instance = new LocalShop(read("storefront.json"), read("products.json"));
        }
        instance.shopDomain = shopDomain;
        return instance;
    }

    private static JSONObject read(String name) {
        File file = new File("stubs/data", name);
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("Storefront stand-in: cannot read " + file.getAbsolutePath()
                    + " (run from the project directory)", e);
        }
    }

    static JSONObject put(JSONObject object, String name, Object value) {
        try {
            return object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void merge(JSONObject target, JSONObject source) {
        JSONArray names = source.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            put(target, names.optString(i), source.opt(names.optString(i)));
        }
    }

    private static JSONObject copy(JSONObject object) {
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String gid(String type, Object id) {
        return Base64.getEncoder().encodeToString(("gid://shopify/" + type + "/" + id).getBytes(StandardCharsets.UTF_8));
    }

    // A variant id as the app may send it: "123", "gid://shopify/ProductVariant/123" or its base64.
    private static String numericId(String id) {
        String text = id;
        if (!text.matches("\\d+") && !text.startsWith("gid://")) {
            try {
                text = new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return id;
            }
        }
        return text.substring(text.lastIndexOf('/') + 1);
    }

    // ISO code of a country given by code or English name; null if it is no country.
    private static String countryCode(String country) {
        for (String code : Locale.getISOCountries()) {
            if (code.equalsIgnoreCase(country) || new Locale("", code).getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(country)) {
                return code;
            }
        }
        return null;
    }

    private List<JSONObject> list(String name) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray array = data.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.optJSONObject(i));
        }
        return result;
    }

    private JSONObject find(String listName, String key, String value) {
        for (JSONObject item : list(listName)) {
            if (item.optString(key).equalsIgnoreCase(value)) return item;
        }
        return null;
    }

    private static Storefront.Payload refused(String message) {
        Storefront.Payload payload = new Storefront.Payload();
        payload.userErrors.add(new Storefront.UserError(message));
        return payload;
    }

    private static BigDecimal decimal(JSONObject object, String name) {
        return new BigDecimal(object.optString(name, "0"));
    }

    private static BigDecimal money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    // ------------------------------------------------------------ customers

    private Storefront.Customer customerCopy(JSONObject customer) {
        JSONObject copy = copy(customer);
        JSONArray addresses = copy.optJSONArray("addresses");
        for (int i = 0; i < addresses.length(); i++) {
            JSONObject address = addresses.optJSONObject(i);
            put(address, "countryCode", countryCode(address.optString("country")));
        }
        return new Storefront.Customer(copy);
    }

    private Storefront.MailingAddress addressCopy(JSONObject address) {
        return new Storefront.MailingAddress(put(copy(address), "countryCode", countryCode(address.optString("country"))));
    }

    private JSONObject customerByEmail(String email) {
        return find("customers", "email", email);
    }

    private JSONObject address(JSONObject customer, String id) {
        JSONArray addresses = customer.optJSONArray("addresses");
        for (int i = 0; i < addresses.length(); i++) {
            if (addresses.optJSONObject(i).optString("id").equals(id)) return addresses.optJSONObject(i);
        }
        return null;
    }

    synchronized Storefront.Payload customerAccessTokenCreate(JSONObject input) {
        JSONObject customer = customerByEmail(input.optString("email"));
        if (customer == null || !customer.optString("password").equals(input.optString("password"))) {
            return refused("Unidentified customer");
        }
        // The token lives only in this map and never expires, unlike Storefront API customer
        // tokens, which carry an expiry.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, customer);
        Storefront.Payload payload = new Storefront.Payload();
        payload.customerAccessToken = new Storefront.CustomerAccessToken(token);
        return payload;
    }

    synchronized Storefront.Payload customerCreate(JSONObject input) {
        if (customerByEmail(input.optString("email")) != null) {
            return refused("Email has already been taken");
        }
        JSONObject customer = copy(input);
        put(customer, "id", gid("Customer", ++lastId));
        put(customer, "addresses", new JSONArray());
        data.optJSONArray("customers").put(customer);
        Storefront.Payload payload = new Storefront.Payload();
        payload.customer = customerCopy(customer);
        return payload;
    }

    synchronized Storefront.Customer customer(String token) {
        JSONObject customer = tokens.get(token);
        return customer == null ? null : customerCopy(customer);
    }

    synchronized Storefront.Payload customerUpdate(String token, JSONObject input) {
        JSONObject customer = tokens.get(token);
        if (customer == null) return refused("Customer access token is invalid");
        merge(customer, input);
        Storefront.Payload payload = new Storefront.Payload();
        payload.customer = customerCopy(customer);
        return payload;
    }

    synchronized Storefront.Payload customerRecover(String email) {
        if (customerByEmail(email) == null) return refused("Could not find customer");
        // No e-mail is sent; the reset is only logged.
        Log.i("Storefront", "Password reset e-mail sent to " + email);
        return new Storefront.Payload();
    }

    // ------------------------------------------------------------ addresses

    synchronized Storefront.Payload customerAddressCreate(String token, JSONObject input) {
        JSONObject customer = tokens.get(token);
        if (customer == null) return refused("Customer access token is invalid");
        if (countryCode(input.optString("country")) == null) return refused("Country is not supported");
        JSONObject address = put(copy(input), "id", gid("MailingAddress", ++lastId));
        customer.optJSONArray("addresses").put(address);
        Storefront.Payload payload = new Storefront.Payload();
        payload.customerAddress = addressCopy(address);
        return payload;
    }

    synchronized Storefront.Payload customerAddressUpdate(String token, String id, JSONObject input) {
        JSONObject customer = tokens.get(token);
        if (customer == null) return refused("Customer access token is invalid");
        JSONObject address = address(customer, id);
        if (address == null) return refused("Address does not exist");
        if (input.has("country") && countryCode(input.optString("country")) == null) return refused("Country is not supported");
        merge(address, input);
        Storefront.Payload payload = new Storefront.Payload();
        payload.customerAddress = addressCopy(address);
        return payload;
    }

    synchronized Storefront.Payload customerAddressDelete(String id, String token) {
        JSONObject customer = tokens.get(token);
        if (customer == null) return refused("Customer access token is invalid");
        JSONArray addresses = customer.optJSONArray("addresses");
        for (int i = 0; i < addresses.length(); i++) {
            if (addresses.optJSONObject(i).optString("id").equals(id)) {
                addresses.remove(i);
                Storefront.Payload payload = new Storefront.Payload();
                payload.deletedCustomerAddressId = id;
                return payload;
            }
        }
        return refused("Address does not exist");
    }

    // ------------------------------------------------------------ checkouts

    // Totals: the lines at the variants' prices, less the discount, plus tax on that, plus the
    // chosen shipping rate. Gift cards pay from the total in the order they were applied.
    private Storefront.Checkout checkoutCopy(Order order) {
        Storefront.Checkout checkout = new Storefront.Checkout();
        checkout.id = new ID(order.id);
        checkout.webUrl = "https://" + shopDomain + "/checkouts/" + order.token;
        checkout.note = order.note;
        // Taxes are always added on top, at the one shop-wide rate from the data, whatever the
        // address.
        checkout.taxesIncluded = false;
        BigDecimal subtotal = order.lineTotal.subtract(discount(order));
        checkout.totalTax = money(subtotal.multiply(decimal(data, "taxRate")));
        BigDecimal total = subtotal.add(checkout.totalTax);
        if (order.shippingRate != null) total = total.add(decimal(order.shippingRate, "price"));
        checkout.totalPrice = money(total);
        BigDecimal due = checkout.totalPrice;
        for (JSONObject card : order.giftCards) {
            BigDecimal used = decimal(card, "balance").min(due);
            due = due.subtract(used);
            checkout.appliedGiftCards.add(new Storefront.AppliedGiftCard(new ID(card.optString("id")), used));
        }
        List<Storefront.ShippingRate> rates = null;
        // Rates come from the shop-wide list after a fixed number of polls, not from the
        // checkout's address.
        if (order.polls > 1) {
            rates = new ArrayList<>();
            for (JSONObject rate : list("shippingRates")) rates.add(new Storefront.ShippingRate(rate));
        }
        checkout.availableShippingRates = new Storefront.AvailableShippingRates(rates != null, rates);
        return checkout;
    }

    // A code whose minimum subtotal is not reached stays applied but takes nothing off.
    private static BigDecimal discount(Order order) {
        JSONObject code = order.discount;
        if (code == null || order.lineTotal.compareTo(decimal(code, "minimumSubtotal")) < 0) return BigDecimal.ZERO;
        if (code.has("percent")) return money(order.lineTotal.multiply(decimal(code, "percent")).movePointLeft(2));
        return decimal(code, "amount").min(order.lineTotal);
    }

    private Storefront.Payload checkoutPayload(Order order) {
        Storefront.Payload payload = new Storefront.Payload();
        payload.checkout = checkoutCopy(order);
        return payload;
    }

    synchronized Storefront.Payload checkoutCreate(Storefront.CheckoutCreateInput input) {
        Order order = new Order();
        for (Storefront.CheckoutLineItemInput line : input.lineItems) {
            BigDecimal price = prices.get(numericId(line.variantId.toString()));
            if (price == null) return refused("Variant " + line.variantId + " does not exist");
            order.lineTotal = order.lineTotal.add(price.multiply(BigDecimal.valueOf(line.quantity)));
        }
        order.token = UUID.randomUUID().toString().replace("-", "");
        order.id = gid("Checkout", order.token);
        // Of the input, only the line items and the note are used; the rest is dropped.
        order.note = input.fields.optString("note", null);
        checkouts.put(order.id, order);
        return checkoutPayload(order);
    }

    synchronized Storefront.Payload checkoutDiscountCodeApply(String code, String checkoutId) {
        Order order = checkouts.get(checkoutId);
        if (order == null) return refused("Checkout does not exist");
        JSONObject discount = find("discountCodes", "code", code);
        if (discount == null) return refused("Unable to find a valid discount matching the code entered");
        order.discount = discount;
        return checkoutPayload(order);
    }

    synchronized Storefront.Payload checkoutDiscountCodeRemove(String checkoutId) {
        Order order = checkouts.get(checkoutId);
        if (order == null) return refused("Checkout does not exist");
        order.discount = null;
        return checkoutPayload(order);
    }

    synchronized Storefront.Payload checkoutGiftCardApply(String code, String checkoutId) {
        Order order = checkouts.get(checkoutId);
        if (order == null) return refused("Checkout does not exist");
        JSONObject card = find("giftCards", "code", code);
        if (card == null) return refused("Gift card code is invalid");
        if (!order.giftCards.contains(card)) order.giftCards.add(card);
        return checkoutPayload(order);
    }

    synchronized Storefront.Payload checkoutShippingLineUpdate(String checkoutId, String handle) {
        Order order = checkouts.get(checkoutId);
        if (order == null) return refused("Checkout does not exist");
        JSONObject rate = find("shippingRates", "handle", handle);
        if (rate == null) return refused("Shipping rate is not available");
        order.shippingRate = rate;
        return checkoutPayload(order);
    }

    // Reading a checkout is a poll: its shipping rates are ready from the second poll on.
    synchronized Storefront.Node node(String id) {
        Order order = checkouts.get(id);
        if (order == null) return null;
        order.polls++;
        return checkoutCopy(order);
    }
}

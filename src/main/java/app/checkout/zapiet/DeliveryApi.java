/*
 * Static entry points for the checkout's delivery and pickup network calls, plus the plain models
 * they fill. The calls cover the zip check, the pickup locations, the calendar, rebuilding the web
 * cart item by item, and posting the checkout update. Results flow into handler classes that fill
 * a DeliveryResult for the UI callbacks. Shared static state links the calls: refreshCart stores
 * the active helper, and updateCheckout later reads that helper's pickup choice. If updateCheckout
 * runs before any refreshCart, the exception path still returns the cart token.
 */
package app.checkout.zapiet;

import app.cart.model.AppResources;
import app.cart.model.CartItem;
import app.net.cart.CartApi;
import app.product.json.ResultCallback;

import com.qualaro.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryApi {
    /**
     * Shared yyyy-MM-dd format used for holiday and override date strings.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds the last location id passed to fetchCalendar.
     */
    public static String calendarLocationId;
    /**
     * Browser-style User-Agent header sent with each add.js request; stays null if parsing fails.
     */
    static JSONObject headers = null;

    /**
     * Helper recorded by refreshCart; updateCheckout reads its selectedOption and selected
     * location.
     */
    static ZapietDeliveryHelper activeDelivery = null;

    static {
        try {
            headers = new JSONObject("{'User-Agent': 'Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36'}");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the zip code and hands the response to DeliverySlotsHandler along with an empty result
     * to fill; a failure while building the request reports "generic", which the callbacks turn
     * into the long generic message.
     */
    static void checkPincode(String pincode, ResultCallback<DeliveryResult> handler) {
        try {
            DeliveryResult res = new DeliveryResult();
            JSONObject json = new JSONObject();
            json.put("pincode", pincode);
            String url = AppResources.apiBaseUrl + "/delivery_options?appid=" + AppResources.appId + "&method_name=local_delivery";
            app.product.json.StoreApi.postJson(url, json, new DeliverySlotsHandler(handler, res));

        } catch (Exception e) {
            e.printStackTrace();
            handler.onError("generic");
        }

    }


    /**
     * Matches blackout dates by exact string equality, so the caller must pass the same format the
     * blackout dates use. A location with no blackouts has none blacked out.
     */
    static boolean isBlackedOut(PickupLocation location, String selectedDate) {
        for (Blackout blackout : location.blackouts) {
            // A blackout counts only when it is active, so an inactive blackout on the same date
            // does not block it.
            if (blackout.date.equals(selectedDate) && blackout.active) {
                return true;
            }
        }
        return false;
    }

    static void updateCheckout(String cartToken, JSONArray lineItems, ResultCallback handler) {
        try {
            JSONObject json = new JSONObject();
            // Despite its name, this object holds the request headers; the body is built
            // separately below.
            json.put("Content-Type", "application/json");
            json.put("X-Shopify-Shop-Domain", AppResources.shopifyDomain);
            json.put("X-Shopify-Topic", "checkouts/update");

            // Each line item whose properties list is empty gets a single _ZapietId property
            // carrying the cart token; items that already have properties are left as they are.
            String propertyArray = "[{\"name\":\"_ZapietId\", \"value\":\"" + cartToken + "\"}]";
            String body = String.format("{\"cart_token\":\"%s\",\"line_items\":%s,\"note_attributes\":" +
                    "[{\"name\":\"Checkout-Method\",\"value\":\"shipping\"}]}", cartToken, lineItems.toString()).replace("\"properties\":[]", "\"properties\":" + propertyArray);
            JSONObject requestBody = new JSONObject(body);

            // For pickup (option 2), note_attributes is replaced with pickup as the method plus
            // the chosen location's id; otherwise it stays as shipping.
            if (activeDelivery.selectedOption == 2) {
                String propertyArrayPickup = "[{\"name\":\"Checkout-Method\",\"value\":\"pickup\"},{\"name\":\"Pickup-Location-Id\",\"value\":\"" + activeDelivery.getSelectedLocation().getLocationId() + "\"}]";
                requestBody.put("note_attributes", new JSONArray(propertyArrayPickup));
            }

            requestBody.put("updated_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date()));

            String url = "https://rates.storepickup.io/v1/checkouts";

            app.product.json.StoreApi.postJson(url, json, requestBody, new ConstantValueCallback(handler, cartToken)
            );

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the handler still receives the cart token, so checkout can go on
            // without the update.
            handler.onResult(cartToken);
        }

    }


    public static void fetchCalendar(String locationId, ResultCallback<DeliveryResult> handler) {
        calendarLocationId = locationId;
        String url = AppResources.apiBaseUrl + "/zapiet/store_pickup/fetchcalendar?domain=" + AppResources.shopifyDomain + "&appid=" + AppResources.appId + "&store_id=" + locationId;
        app.product.json.StoreApi.fetchJson(url, new CalendarResponseHandler(handler));
    }

    static String methodName(int methodIndex) {
        // 0 maps to shipping and 1 to delivery; every other index, including negatives, maps to
        // pickup.
        return methodIndex == 0 ? "shipping" : methodIndex == 1 ? "delivery" : "pickup";
    }

    /**
     * On failure the errors are only printed and the handler is never called.
     */
    public static void fetchPickupOptions(ResultCallback<DeliveryResult> handler) {
        try {
            DeliveryResult res = new DeliveryResult();
            JSONObject json = new JSONObject();
            json.put("appid", AppResources.appId);
            json.put("method_name", "store_pickup");
            String url = AppResources.apiBaseUrl + "/delivery_options?appid=" + AppResources.appId + "&method_name=store_pickup&version=v2";
            app.product.json.StoreApi.postJson(url, json, new StoreLocationsHandler(handler, res));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void addItemsToWebCart(List<CartItem> cartItems, ResultCallback<String> handler) {
        try {
            String variantTemplate = AppResources.storeUrl + "/cart/add.js?id=%s&quantity=%d";
            // A one-element array, so the same running count can be shared with every
            // CartKeyCollector.
            int[] requestCount = {0};
            JSONArray items = new JSONArray();
            // Sends one add.js GET per cart item; with an empty list no request is made and the
            // handler is not called here.
            Iterator<CartItem> iterator = cartItems.iterator();
            while (iterator.hasNext()) {
                CartItem cartItem = iterator.next();
                // The quantity fills a %d slot, so cartQuantity must be an integer type or format
                // throws and the handler gets an empty string.
                String variantUrl = String.format(variantTemplate, AppUtils.formatId(cartItem.variantId), cartItem.cartQuantity);
                if (variantUrl.contains("http://")) {
                    variantUrl = variantUrl.replace("http://", "https://");
                }
                // Counts each request as it is issued, before any response arrives.
                requestCount[0]++;
                app.product.json.StoreApi.fetchJsonWithHeaders(variantUrl, headers, new CartKeyCollector(items, requestCount, handler));
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.onResult("");
        }
    }


    /**
     * Records the helper for a later updateCheckout, then clears the server cart before handing on
     * the items and handler.
     */
    public static void refreshCart(final ZapietDeliveryHelper helper, final List<CartItem> cartItems, final ResultCallback<String> handler) {
        activeDelivery = helper;
        CartApi.clearCart(new CallbackForwarder(cartItems, handler));
    }


    /**
     * Most text fields default to an empty string; postalCode and timezone stay null until set.
     */
    public static class PickupLocation {
        String locationId = "";
        String name = "";
        String postalCode;
        String state = "";
        String address = "";
        String country = "";
        String address2 = "";
        String city = "";
        String timezone;
        /**
         * Empty until the first addBlackout call.
         */
        List<Blackout> blackouts = new ArrayList<>();

        public String getAddress() {
            return address;
        }

        public String getAddress2() {
            return address2;
        }

        public String getCity() {
            return city;
        }

        public String getName() {
            return name;
        }

        public String getCountry() {
            return country;
        }

        public String getLocationId() {
            return locationId;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getState() {
            return state;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAddress2(String address2) {
            this.address2 = address2;
        }

        public void setCity(String city) {
            this.city = city;
        }


        public void setName(String name) {
            this.name = name;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setLocationId(String locationId) {
            this.locationId = locationId;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * Recreates the list if it was set to null, so adding always succeeds.
         */
        public void addBlackout(Blackout blackout) {
            if (blackouts == null) {
                blackouts = new ArrayList<>();
            }
            blackouts.add(blackout);
        }
    }

    static class Blackout {
        String date;
        String reason;
        Boolean active = false;

        Blackout(String date, String reason, Boolean active) {
            this.date = date;
            this.reason = reason;
            this.active = active;
        }
    }

    /**
     * Pairs date with dayOverride: DatePickListener uses the override only on that exact date.
     */
    public static class DeliveryResult {
        public Date date;
        public DeliveryDay dayOverride;
        public List<PickupLocation> locations = new ArrayList<>();
        public List<DeliveryDay> days = new ArrayList<>();
        public List<String> holidays = new ArrayList<>();

    }

    public static class DeliveryDay {
        String day;
        List<String> times = new ArrayList<>();
        String locationId = "";

        public void setTimes(List<String> times) {
            this.times = times;
        }

        public String getLocationId() {
            return locationId;
        }

        public String getDay() {
            return day;
        }

        public List<String> getTimes() {
            return times;
        }

        public void setLocationId(String locationId) {
            this.locationId = locationId;
        }

        public void setDay(String day) {
            this.day = day;
        }
    }
}

/*
 * Tests StoreApi's calls and the parsers around them under Robolectric. Before each test, the
 * server is started and the mimowigs config is loaded, which fills the AppResources and AppConfig
 * statics that the later calls read. Asynchronous calls answer into the nested Answer, which idles
 * the main looper until a callback has run. Synchronous calls such as fetchCollectionProducts,
 * searchProductsSync and checkPincode are parsed on the spot, and the product name lists are
 * compared as strings to fix their order.
 */
package app.product.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import app.adapters.FilterTitleAdapter;
import app.cart.model.Address2;
import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Cart;
import app.cart.model.CartItem;
import app.cart.model.Customer;
import app.cart.model.Setting;

import com.mimowigs.Host;
import com.mimowigs.R;
import com.qualaro.robin.activity.FilterActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The platform calls as the app makes them, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StoreApiTest {

    /** A caller's callback: keeps the answer; await() runs the main looper until it comes. */
    static class Answer<T> implements ResultCallback<T> {
        /**
         * Set by onResult. It stays null when the error arrives instead.
         */
        T result;
        /**
         * Set by onError. It stays null when a result arrives.
         */
        String error;
        /**
         * Set by either callback, and await() stops idling as soon as it is true.
         */
        boolean done;

        @Override
        public void onResult(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(String error) {
            this.error = error;
            done = true;
        }

        /**
         * Idles the looper 100 ms at a time, for at most 100 rounds, about 10 seconds. It then
         * fails with "no answer" if neither callback has run. It returns this so that a call can
         * be chained straight into .result.
         */
        Answer<T> await() {
            for (int i = 0; i < 100 && !done; i++) {
                Host.idle(100);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    /**
     * The Robolectric application passed to the config loader and the filter adapter.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The splash screen's start: the store's config, fetched and loaded. */
    private boolean loadStore(String appId) {
        // The base URL and app id are set before the fetch, which asks for the config of this app
        // id at this base.
        AppResources.apiBaseUrl = "https://api.platform.example";
        AppResources.appId = appId;
        Answer<JSONObject> data = new Answer<>();
        StoreApi.fetchStoreData(data);
        // Returns whether the fetched JSON could be loaded into the statics. The unknown app id
        // makes it false.
        return StoreDataParser.loadStoreConfig(data.await().result, app);
    }

    @Before
    public void setUp() {
        Host.startServer();
        // Every test starts from the mimowigs config, so a test that changes the statics does not
        // affect the next one.
        assertTrue(loadStore("mimowigs"));
    }

    @Test
    public void storeConfigSetsTheStoreAndFailsForAnUnknownApp() {
        // The loaded values land in AppResources statics. helpUrl carries the platform name
        // "Shopify".
        assertEquals("Shopify", AppResources.helpUrl);
        assertEquals("https://shop.example", AppResources.storeUrl);
        assertEquals("Wig Corner", AppResources.appName);
        assertEquals("shop.example", AppResources.shopifyDomain);
        assertEquals("shop-example-storefront-token", AppResources.sessionKey);
        assertTrue(AppConfig.sortFilterEnabled);
        assertTrue(AppConfig.userJson.has("home"));
        assertEquals("Wigs", AppConfig.getCategories().get(0).getId());
        // The categories form a tree: Lace Wigs is the first child of the first top-level
        // category, Wigs.
        assertEquals("Lace Wigs", AppConfig.getCategories().get(0).getChildren().get(0).getId());

        // This runs last in the test because it leaves the unknown app id in AppResources.appId,
        // which setUp resets before the next test.
        assertFalse(loadStore("nosuchapp"));
    }

    /**
     * Keeps the products' names in list order, so a toString comparison checks the order as well
     * as the members.
     */
    private static List<String> names(List<CartItem> products) {
        List<String> names = new ArrayList<>();
        for (CartItem product : products) {
            names.add(product.getProductName());
        }
        return names;
    }

    @Test
    public void collectionPagesSortsAndNamesItsFilters() {
        // Pages 1 and 2 of collection 100 in price-ascending order. Four products come on the
        // first page and two on the second.
        List<CartItem> first = StoreUtils.parseProducts(StoreApi.fetchCollectionProducts("100", 1, "", "price-ascending", ""), null, true);
        List<CartItem> second = StoreUtils.parseProducts(StoreApi.fetchCollectionProducts("100", 2, "", "price-ascending", ""), null, true);
        assertEquals("[Wavy Bob Wig, Curly Afro Wig, Braided Wig, Straight Blonde Wig]", names(first).toString());
        assertEquals("[Silk Lace Front Wig, Ombre Lace Wig]", names(second).toString());

        FilterTitleAdapter titles = new FilterTitleAdapter(app);
        // Given FilterActivity.filters from index 0, the adapter shows "Brand" as its first title.
        titles.setItems(FilterActivity.filters, 0);
        assertEquals("Brand", ((TextView) titles.getView(0, null, null).findViewById(R.id.filter_title)).getText().toString());

        // Filtering on the vendor "Crown Co" leaves two products, and title-descending puts Curly
        // before Braided.
        List<CartItem> byVendor = StoreUtils.parseProducts(
                StoreApi.fetchCollectionProducts("100", 1, "{\"vendor\":[\"Crown Co\"]}", "title-descending", ""), null, true);
        assertEquals("[Curly Afro Wig, Braided Wig]", names(byVendor).toString());
    }

    @Test
    public void searchFindsProductsAndSuggestsWords() throws Exception {
        // The two-word query is sorted title-ascending, so Ombre comes before Silk and Straight.
        List<CartItem> found = StoreUtils.parseProducts(StoreApi.searchProductsSync("lace wig", 1, "", "title-ascending", ""), null, true);
        assertEquals("[Ombre Lace Wig, Silk Lace Front Wig, Straight Blonde Wig]", names(found).toString());
        // With the suggestion flag true, the prefix "cur" yields a keyword list that parseKeywords
        // turns into words, including "curly".
        JSONObject suggestion = StoreApi.searchProductsWithSuggestion("cur", 1, "", "manual", "", true);
        assertTrue(StoreDataParser.parseKeywords(suggestion).contains("curly"));
    }

    @Test
    public void productDetailsByIdOrHandle() {
        Answer<CartItem> answer = new Answer<>();
        // The first argument picks the lookup kind. Here it is the product id 7001, which has 4
        // options and a price of 189.
        StoreApi.fetchProduct("product_id", "7001", answer);
        CartItem product = answer.await().result;
        assertEquals("Silk Lace Front Wig", product.getProductName());
        assertEquals(4, product.getOptions().size());
        assertEquals(189f, product.getPrice(), 0.001f);
        Answer<CartItem> byHandle = new Answer<>();
        // Looking up the handle "wig-cap" resolves to product id 7011.
        StoreApi.fetchProduct("product_handle", "wig-cap", byHandle);
        assertEquals("7011", byHandle.await().result.getProductId());
    }

    @Test
    public void productsByIdGiveBothShapes() {
        final List<List<CartItem>> lists = new ArrayList<>();
        // The ids are sent as one comma-separated string. The callback receives a products list
        // and an extras list, and both hold the same two items.
        StoreApi.fetchProductsById("7003,7009", new StoreApi.NoOpCallback() {
            @Override
            public void onProductsWithExtras(List<CartItem> products, List<CartItem> extras) {
                lists.add(products);
                lists.add(extras);
            }
        });
        // NoOpCallback has no done flag, so the loop idles until the callback has added the two
        // lists, or until 100 rounds have passed.
        for (int i = 0; i < 100 && lists.isEmpty(); i++) {
            Host.idle(100);
        }
        assertEquals("[Curly Afro Wig, Wig Shampoo]", names(lists.get(0)).toString());
        assertEquals("[Curly Afro Wig, Wig Shampoo]", names(lists.get(1)).toString());
        assertEquals(69f, lists.get(0).get(0).getPrice(), 0.001f);
    }

    @Test
    public void reviewsOfAProduct() {
        Answer<CartItem> answer = new Answer<>();
        // The reviews come back packed in a CartItem: getRates holds the 2 reviews, getQuantity
        // their count, and getWeight a value above zero.
        StoreApi.fetchReviews("7001", answer);
        CartItem reviews = answer.await().result;
        assertEquals(2, reviews.getRates().size());
        assertEquals(2, reviews.getQuantity().intValue());
        assertTrue(reviews.getWeight() > 0);
    }

    @Test
    public void ordersNotificationsAndStoreCreditsOfACustomer() {
        Answer<List<Cart>> answer = new Answer<>();
        // Customer "1" has two orders. The first has the order name "#1002" in message and a
        // subtotal of 18.
        StoreApi.fetchOrders("1", answer);
        List<Cart> orders = answer.await().result;
        assertEquals(2, orders.size());
        assertEquals("#1002", orders.get(0).message);
        assertEquals(18f, orders.get(0).subtotal, 0.001f);

        Answer<List> notifications = new Answer<>();
        StoreApi.fetchNotifications(notifications);
        // The notifications come as a raw List of Address2. The city field holds the title and the
        // name field holds the text.
        Address2 first = (Address2) notifications.await().result.get(0);
        assertEquals("Spring sale", first.getCity());
        assertEquals("Up to 30% off selected wigs.", first.getName());

        // The current customer is saved here and restored at the end, so the empty one with this
        // gid does not leak into later tests.
        Customer before = Customer.getCurrent();
        Customer.createEmpty();
        Customer.getCurrent().userId = "gid://shopify/Customer/1";
        // fetchStoreCredits takes no callback, so the loop below polls loyaltyPoints until it is
        // nonzero, for at most 100 rounds of 100 ms.
        StoreApi.fetchStoreCredits();
        for (int i = 0; i < 100 && Customer.getCurrent().loyaltyPoints == 0; i++) {
            Host.idle(100);
        }
        assertEquals(197f, Customer.getCurrent().loyaltyPoints, 0.001f);
        Customer.setCurrent(before);
    }

    @Test
    public void appInfoByQueryOrId() throws Exception {
        Answer<JSONObject> answer = new Answer<>();
        // In query mode (true), the answer echoes the query under "q". In id mode (false), it has
        // no "q" and returns the app itself.
        StoreApi.fetchAppInfo("crown", true, answer);
        JSONObject byQuery = answer.await().result;
        assertEquals("crown", byQuery.getString("q"));
        assertEquals("crownhair", byQuery.getJSONArray("apps").getJSONObject(0).getString("appid"));
        Answer<JSONObject> answerById = new Answer<>();
        StoreApi.fetchAppInfo("mimowigs", false, answerById);
        JSONObject byId = answerById.await().result;
        assertEquals("Wig Corner", byId.getJSONArray("apps").getJSONObject(0).getString("name"));
        assertFalse(byId.has("q"));
    }

    @Test
    public void appInfoSearchKeepsItsSpacesAndAmpersand() throws Exception {
        Answer<JSONObject> answer = new Answer<>();
        // Only one app matches, and that needs the whole phrase, spaces and "&" included, to
        // arrive as one query.
        StoreApi.fetchAppInfo("hair & beauty", true, answer);
        JSONArray apps = answer.await().result.getJSONArray("apps");
        assertEquals(1, apps.length());
        assertEquals("Hair & Beauty Bar", apps.getJSONObject(0).getString("name"));
    }

    @Test
    public void storeConfigWithoutAddonFlagsOrCartPageLoads() throws Exception {
        Answer<JSONObject> data = new Answer<>();
        StoreApi.fetchStoreData(data);
        JSONObject store = data.await().result;
        // Both entries are removed from the fetched config, and loading must still succeed.
        store.remove("addonflags");
        store.getJSONObject("default-pages").remove("cart_page");
        // The flag is forced to false first, so true afterwards shows that the loader set it even
        // without the removed entries.
        AppConfig.mobileSalesChannelEnabled = false;
        assertTrue(StoreDataParser.loadStoreConfig(store, app));
        assertTrue(AppConfig.mobileSalesChannelEnabled);
    }

    /** A WooCommerce or StoreHippo product with no price set is no product, not a crash or a half-read one. */
    @Test
    public void productWithoutAPriceGivesNoProduct() throws Exception {
        // The WooCommerce shape has every other field filled, and only "price" is an empty string,
        // for which parseProduct gives null.
        JSONObject woo = new JSONObject().put("product", new JSONObject().put("id", 51).put("name", "Wig Stand")
                .put("description", "").put("permalink", "https://shop.example/wig-stand").put("in_stock", true)
                .put("categories", new JSONArray()).put("rating_count", 0).put("average_rating", "0.00").put("price", ""));
        assertNull(WooCommerceProductParser.parseProduct(woo));
        // The StoreHippo shape is the same case for its parser: an empty "price" also gives null.
        JSONObject hippo = new JSONObject().put("product", new JSONObject().put("_id", "5f1a").put("name", "Wig Stand")
                .put("description", "").put("sku", "WS-1").put("price", "").put("images", new JSONArray())
                .put("inventory_management", "none").put("options", new JSONArray()));
        assertNull(StoreHippoProductParser.parseProduct(hippo));
    }

    @Test
    public void deliveryAreasSlotsAndPincode() {
        Answer<List<String>> areas = new Answer<>();
        Answer<Boolean> mandatory = new Answer<>();
        // Two callbacks are given. The areas are awaited, and mandatory is then read without its
        // own await, so the test counts on it being answered by then.
        StoreApi.fetchDeliveryAreas(areas, mandatory);
        assertEquals("[Downtown, Northside, Lakeshore]", areas.await().result.toString());
        assertTrue(mandatory.result);

        // Monday 2 June 2025 at noon UTC; then Christmas day, a day off
        Answer<List<String>> monday = new Answer<>();
        Answer<List<String>> christmas = new Answer<>();
        StoreApi.fetchDeliverySlots("1748865600", monday);
        // The timestamps are seconds passed as strings. The second day has no slots, so its answer
        // is an empty list.
        StoreApi.fetchDeliverySlots("1766664000", christmas);
        assertEquals("[9 AM - 12 PM, 2 PM - 6 PM]", monday.await().result.toString());
        assertEquals("[]", christmas.await().result.toString());

        // checkPincode answers synchronously. The first Setting of the parsed availability is
        // enabled for 62701 and disabled for 99999.
        List<Setting> served = StoreDataParser.parseAvailability(StoreApi.checkPincode("7001", "62701"));
        assertTrue(served.get(0).isEnabled());
        assertFalse(StoreDataParser.parseAvailability(StoreApi.checkPincode("7001", "99999")).get(0).isEnabled());
    }

    @Test
    public void aFailedAnswerReachesOnError() {
        Answer<CartItem> product = new Answer<>();
        // An unknown product id reaches onError, and result stays null.
        StoreApi.fetchProduct("product_id", "9999", product);
        assertNull(product.await().result);
        assertNotNull(product.error);
        Answer<JSONObject> json = new Answer<>();
        // fetchJson on this orders URL also ends in onError, with no result.
        StoreApi.fetchJson(AppResources.apiBaseUrl + "/v1/getOrdersById?appid=mimowigs&order_id=1", json);
        assertNull(json.await().result);
        assertNotNull(json.error);
    }
}

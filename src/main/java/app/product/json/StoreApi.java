/*
 * Builds store-backend request URLs from AppResources.apiBaseUrl and AppResources.appId and
 * fetches JSON through JsonHttp, except the delivery-area lookup, which uses HttpURLConnection
 * directly. Each asynchronous entry point wraps the caller's ResultCallback in a companion
 * callback object, builds a new AsyncTask around it, and executes it. The task stores the response
 * or parsed value in a field during doInBackground and hands it to the callback in onPostExecute.
 * The product-list methods fetchProductsByVendor, fetchProductsByHandle, fetchCollectionProducts,
 * searchProductsSync and searchProductsWithSuggestion return the JSON directly and block until
 * JsonHttp returns, and checkPincode does the same. These product-list methods all start from
 * buildProductsUrl, add one selector parameter, then an optional language code. All tasks read
 * static settings from AppResources, AppConfig and AppSettings when they run, and StoreDataTask
 * may write AppResources.appVersion.
 */
package app.product.json;

import android.os.AsyncTask;
import android.util.Log;

import app.cart.model.Address2;
import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Cart;
import app.cart.model.CartItem;
import app.cart.model.Customer;
import app.network.JsonHttp;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreApi {
    /**
     * A new task is built on every call because an AsyncTask instance can be executed only once;
     * execute passes the URL through to doInBackground as args[0].
     */
    public static void postJson(String url, JSONObject headers, JSONObject body, ResultCallback<JSONObject> callback) {
        PostJsonCallback compat = new PostJsonCallback(callback);
        PostJsonTask task = new PostJsonTask(headers, body, compat);
        task.execute(url);
    }

    public static void postJson(String url, JSONObject body, ResultCallback<JSONObject> callback) {
        postJson(url,null,body, callback);
    }

    /**
     * Posts the body as JSON, with the headers, to the given URL. The result is delivered even
     * when it is null, so callers must handle a failed request.
     */
    public static class PostJsonTask extends AsyncTask<String, Integer, Void> {
        ProductsCallback callback;
        /**
         * Written by doInBackground on the worker thread and read by onPostExecute on the main
         * thread; AsyncTask runs these two in that order, so no locking is needed.
         */
        JSONObject result;
        JSONObject headers;
        JSONObject body;

        @Override
        protected void onPostExecute(Void result) {
            callback.onJson(this.result);
        }

        /**
         * The headers may be null, as the three-argument postJson passes, so only the body is
         * sent.
         */
        private PostJsonTask(JSONObject headers, JSONObject body, ProductsCallback callback) {
            this.callback = callback;
            this.headers=headers;
            this.body=body;
        }

        @Override
        protected Void doInBackground(String... args) {
            String url = args[0];
            result = JsonHttp.postJson(url,headers,body);
            return null;
        }
    }

    /**
     * The customer id travels through execute as args[0], so the URL is assembled on the worker
     * thread.
     */
    public static void fetchOrders(String customerId, ResultCallback<List<Cart>> callback) {
        OrdersCallback compat = new OrdersCallback(callback);
        OrdersTask task = new OrdersTask(compat);
        task.execute(customerId);
    }

    private static class OrdersTask extends AsyncTask<String, Integer, Void> {
        ProductsCallback callback;
        JSONObject result;

        public OrdersTask(ProductsCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(String... args) {
            String customerId = args[0];
            // customerId is inserted as given, so the caller must pass a value that is already
            // valid in a query string.
            String url = AppResources.apiBaseUrl + "/v3/get_orders?appid=" + AppResources.appId + "&customer_id=" + customerId;
            result = JsonHttp.getJson(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            // The task parses nothing itself; it passes the raw response to the callback built in
            // fetchOrders.
            callback.onJson(result);
        }
    }

    /**
     * Synchronous. Example: vendor "A&B" on page 1 becomes the buildProductsUrl result plus
     * "&vendor=A%26B", then the optional language code. UTF-8 is a charset every Java platform
     * must support, so the encoding catch does not fire in practice.
     */
    public static JSONObject fetchProductsByVendor(String vendorQuery, Integer pageNumber, String filter, String sortBy, String cursor) {
        String url = buildProductsUrl(pageNumber, filter, sortBy, cursor);
        try {
            url = url + "&vendor=" + URLEncoder.encode(vendorQuery, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The language code is sent only when multi-language is enabled and a code is set. The
        // same rule is repeated in every product URL builder here, so change them together.
        if (AppConfig.multiLanguageEnabled && AppSettings.getLanguageCode().length() > 0) {
            String languageCode = AppSettings.getLanguageCode();
            url = url + "&language_code=" + languageCode;
        }
        return JsonHttp.getJson(url);
    }

    /**
     * Fire-and-forget: the request runs on a JsonTask whose response goes to a NoopJsonCallback,
     * and nothing is returned to the caller.
     */
    public static void updateTags() {
        String url = AppResources.apiBaseUrl + "/update_tags?appid=" + AppResources.appId + "&customer_id=";
        // Assumes a current customer exists.
        try {
            url += Customer.getCurrent().userId + "&email=" + URLEncoder.encode(Customer.getCurrent().email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonTask task = new JsonTask(new NoopJsonCallback());
        task.execute(url);
    }

    /**
     * Base callback with empty handlers; subclasses override the ones they need.
     */
    public static class NoOpCallback implements  ProductsCallback {

        @Override
        public void onProduct(CartItem product) {

        }

        @Override
        public void onProducts(List<CartItem> products) {

        }

        @Override
        public void onProductsWithExtras(List<CartItem> products, List<CartItem> extras) {

        }

        public void onDeliverySlots(List<String> slots) {

        }

        public void onDeliveryAreas(List<String> areas, Boolean mandatory) {

        }

        @Override
        public void onJson(JSONObject json) {

        }

        @Override
        public void onNotifications(List<Address2> notifications) {

        }
    }

    /**
     * byQuery goes to both the companion callback and the task. The query string becomes args[0]
     * and is read as either a search term or an app id.
     */
    public static void fetchAppInfo(String query, Boolean byQuery, ResultCallback<JSONObject> callback) {
        AppInfoCallback compat = new AppInfoCallback(byQuery, query, callback);
        AppInfoTask task = new AppInfoTask(byQuery, compat);
        task.execute(query);
    }

    public static class AppInfoTask extends AsyncTask<String, Integer, Void> {
        JSONObject result;
        /**
         * The constructor always overwrites this default. A null Boolean would throw
         * NullPointerException when it is unboxed in doInBackground.
         */
        Boolean byQuery = true;
        ProductsCallback callback;

        public AppInfoTask(Boolean byQuery, ProductsCallback callback) {
            this.callback = callback;
            this.byQuery = byQuery;
        }

        @Override
        protected void onPostExecute(Void results) {
            callback.onJson(result);
        }

        @Override
        protected Void doInBackground(String... args) {
            // Look the app up either by search query or by its app id
            if (byQuery) {
                try {
                    result = JsonHttp.getJson(AppResources.apiBaseUrl + "/appinfo?q=" + URLEncoder.encode(args[0], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // In the app-id branch, args[0] is inserted without encoding, unlike the query
                // branch.
                result = JsonHttp.getJson(AppResources.apiBaseUrl + "/appinfo?appid=" + args[0]);
            }
            return null;
        }
    }

    /**
     * Same request as searchProductsWithSuggestion with suggestion set to false, so the
     * "&suggestion_call=true" flag is never added.
     */
    public static JSONObject searchProductsSync(String query, Integer pageNumber, String filter, String sortBy, String cursor) {
        return searchProductsWithSuggestion(query, pageNumber, filter, sortBy, cursor, false);
    }

    public static void fetchJson(String url, ResultCallback<JSONObject> callback) {
        FetchJsonCallback compat = new FetchJsonCallback(callback);
        JsonTask task = new JsonTask(compat);
        task.execute(url);
    }

    /**
     * The headers are kept on the JsonTask and select its header-sending branch; a null headers
     * object falls back to a plain GET.
     */
    public static void fetchJsonWithHeaders(String url, JSONObject headers, ResultCallback<JSONObject> callback) {
        FetchJsonWithHeadersCallback compat = new FetchJsonWithHeadersCallback(callback);
        JsonTask task = new JsonTask(headers, compat);
        task.execute(url);
    }

    /**
     * Shared by fetchJson, fetchJsonWithHeaders, updateTags, fetchInBackground and, through
     * fetchJson, fetchStoreCredits. Only the first URL argument is used.
     */
    public static class JsonTask extends AsyncTask<String, Integer, Void> {
        ProductsCallback callback;
        JSONObject result;
        JSONObject headers;

        public JsonTask(ProductsCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(Void results) {
            callback.onJson(result);
        }

        @Override
        protected Void doInBackground(String... args) {
            String url = args[0];
            // Chooses the request form from whether headers were given at construction. The
            // single-argument constructor leaves headers null, which means a plain GET.
            if (headers == null) {
                result = JsonHttp.getJson(url);
            } else {
                result = JsonHttp.getJson(url, headers);
            }

            return null;
        }

        public JsonTask(JSONObject headers, ProductsCallback callback) {
            this.callback = callback;
            this.headers = headers;
        }
    }

    /**
     * execute is called with no arguments because StoreDataTask builds its whole URL from static
     * settings.
     */
    public static void fetchStoreData(ResultCallback<JSONObject> callback) {
        JsonObjectCallback compat = new JsonObjectCallback(callback);
        StoreDataTask storeDataTask = new StoreDataTask(compat);
        storeDataTask.execute();
    }

    public static void fetchReviews(String productId, ResultCallback<CartItem> callback) {
        ReviewsCallback compat = new ReviewsCallback(callback);
        ReviewsTask task = new ReviewsTask(compat);
        task.execute(productId);
    }

    /**
     * The response goes to an EmptyJsonCallback, and the caller receives nothing back.
     */
    public static void fetchInBackground(String url) {
        JsonTask task = new JsonTask(new EmptyJsonCallback());
        task.execute(url);
    }

    public static class ReviewsTask extends AsyncTask<String, Integer, Void> {
        CartItem product;
        private ProductsCallback callback;

        public ReviewsTask(ProductsCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(Void result) {
            callback.onProduct(product);
        }

        @Override
        protected Void doInBackground(String... args) {
            String productId = args[0];
            String url = AppResources.apiBaseUrl + "/v1/reviews?appid=" + AppResources.appId + "&productid=" + productId;
            JSONObject jsonObject = JsonHttp.getJson(url);
            // Parsing runs on the worker thread, so onPostExecute only delivers the finished
            // CartItem. Whatever the parser returns for the response is passed on as is.
            product = StoreDataParser.parseProductReviews(jsonObject);
            return null;
        }
    }

    public static class StoreDataTask extends AsyncTask<String, Integer, Void> {
        private NoOpCallback callback;
        JSONObject result;

        public StoreDataTask(NoOpCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(Void responseParams) {
            callback.onJson(result);
        }

        @Override
        protected Void doInBackground(String... args) {
            // A null version is replaced in the shared AppResources, not just locally. Without
            // this, string concatenation would send "&version=null". The empty value also stays in
            // place for later callers.
            if (AppResources.appVersion == null) {
                AppResources.appVersion = "";
            }

            String url = AppResources.apiBaseUrl + "/v1/storedata?appid=" + AppResources.appId + "&version=" + AppResources.appVersion;
            // With the cart shown, the URL is rebuilt without the version parameter, for example
            // ".../v1/storedata?appid=42" instead of ".../v1/storedata?appid=42&version=1.0".
            if (AppConfig.showCart) {
                url = AppResources.apiBaseUrl + "/v1/storedata?appid=" + AppResources.appId;
            }
            result = JsonHttp.getJson(url);
            return null;
        }
    }

    public static void fetchNotifications(ResultCallback<List> callback) {
        NotificationsCallback compat = new NotificationsCallback(callback);
        NotificationsTask notificationsTask = new NotificationsTask(compat);
        notificationsTask.execute();
    }

    /**
     * Synchronous. productId and pincode are inserted without encoding, so they must already be
     * valid in a query string.
     */
    public static JSONObject checkPincode(String productId, String pincode) {
        String url = AppResources.apiBaseUrl + "/v0.6/pincodecheck?productid=" + productId + "&pincode=" + pincode + "&appid=" + AppResources.appId;

        return JsonHttp.getJson(url);
    }

    public static class NotificationsTask extends AsyncTask<String, Integer, Void> {

        ProductsCallback callback;
        JSONObject result;

        public NotificationsTask(ProductsCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(Void responseParams) {
            // On a null response no callback method is called at all, unlike the other tasks,
            // which pass null through.
            if (result != null) {
                // Unlike ReviewsTask, parsing here happens in onPostExecute, on the main thread.
                List<Address2> notifications = StoreDataParser.parseNotifications(result);
                callback.onNotifications(notifications);

            }
        }

        @Override
        protected Void doInBackground(String... args) {
            String url = AppResources.apiBaseUrl + "/getNotifications?appid=" + AppResources.appId;
            result = JsonHttp.getJson(url);
            return null;
        }
    }

    /**
     * The user id is passed through AppUtils.encodeCustomerId before it enters the URL. Any
     * exception while building the URL or starting the request is only printed, so no request is
     * made and nothing is reported.
     */
    public static void fetchStoreCredits() {
        try {
            String userId = Customer.getCurrent().userId;
            userId = AppUtils.encodeCustomerId(userId);
            String url = AppResources.apiBaseUrl + "/v1/get_store_credits?appid=" + AppResources.appId + "&customer_id=" + userId;
            StoreApi.fetchJson(url,new PointsCallback());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The single contract through which the tasks deliver results: onJson for raw responses,
     * onProduct, onProducts and onProductsWithExtras for parsed items, and onNotifications for the
     * notification list.
     */
    private interface ProductsCallback {

        void onProduct(CartItem product);

        void onProducts(List<CartItem> results);

        void onProductsWithExtras(List<CartItem> cartItems, List<CartItem> extras);

        void onJson(JSONObject json);

        void onNotifications(List<Address2> notifications);
    }

    /**
     * The argument order matters: execute receives productId then idType, so the task reads the id
     * from params[0] and the type from params[1].
     */
    public static void fetchProduct(String idType, String productId, ResultCallback<CartItem> callback) {
        ProductFetchCallback compat = new ProductFetchCallback(callback);
        ProductTask task = new ProductTask(compat);
        task.execute(productId, idType);
    }

    public static class ProductTask extends AsyncTask<String, Integer, Void> {
        JSONObject result;
        CartItem product;
        private ProductsCallback callback;

        public ProductTask(ProductsCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(String... params) {
            String url = "";
            // Only idType "product_handle" selects a lookup by handle. Any other type, or no type
            // at all, looks up by product id. Example: ("product_handle", "blue-shirt") gives
            // ".../v2/product?handle=blue-shirt&appid=...". With no params the URL stays empty.
            if (params.length > 0) {
                if (params.length > 1) {
                    // A null idType throws NullPointerException here, so callers must pass a
                    // non-null type.
                    if(params[1].equals("product_handle")){
                        url = AppResources.apiBaseUrl + "/v2/product?handle=" + params[0] + "&appid=" + AppResources.appId;
                    }
                    else {
                        url = AppResources.apiBaseUrl + "/v2/product?productid=" + params[0] + "&appid=" + AppResources.appId;
                    }
                } else {
                    url = AppResources.apiBaseUrl + "/v2/product?productid=" + params[0] + "&appid=" + AppResources.appId;
                }
            }

            if (AppConfig.multiLanguageEnabled && AppSettings.getLanguageCode().length() > 0) {
                String languageCode = AppSettings.getLanguageCode();
                url = url + "&language_code=" + languageCode;
            }
            result = JsonHttp.getJson(url);
            // A null response gives a null product, and onPostExecute still delivers it, so
            // onProduct must handle null.
            if (result != null) {
                product = StoreUtils.parseProduct(result);
            } else {
                product = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            callback.onProduct(product);
        }
    }

    /**
     * Merges up to three product arrays from one response: "products" become the main list, while
     * "shopify_products" and "kr_products" are parsed by their own parsers into a shared extras
     * list.
     */
    public static class ProductsByIdTask extends AsyncTask<String, Integer, Void> {
        ProductsCallback callback;
        JSONObject result;

        public ProductsByIdTask(ProductsCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // A null response is reported through onProducts(null). Otherwise onProductsWithExtras
            // is always called, possibly with empty lists.
            if (result != null) {
                List<CartItem> cartItems = new ArrayList<>();
                List<CartItem> extras = new ArrayList<CartItem>();
                // One outer try covers all three stages. If "products" is missing, both lists stay
                // empty; if the Shopify stage throws, the "kr_products" stage is skipped, but any
                // items already parsed are kept.
                try {
                    cartItems = StoreDataParser.parseProducts(result.getJSONArray("products"), null);
                    if (result.has("shopify_products")) {
                        // The Shopify array is re-wrapped under a "products" key, which is the
                        // shape passed to ShopifyJsonParser.parseProducts.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("products", result.getJSONArray("shopify_products"));
                        extras = ShopifyJsonParser.parseProducts(jsonObject);
                    }
                    if (result.has("kr_products")) {
                        // Each item has its own try, so a bad item is skipped while the others are
                        // still added. The cast below throws ClassCastException, which is caught
                        // here, for any element that is not an object.
                        for (int i = 0; i < result.getJSONArray("kr_products").length(); i++) {
                            try {
                                JSONObject item = (JSONObject) result.getJSONArray("kr_products").get(i);
                                JSONObject jsonObject = new JSONObject();
                                // Wrapped under "product" for KartRocketProductParser.parseProduct.
                                jsonObject.put("product", item);
                                CartItem prod = KartRocketProductParser.parseProduct(jsonObject);
                                extras.add(prod);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onProductsWithExtras(cartItems, extras);
            } else {
                callback.onProducts(null);
            }
        }

        @Override
        protected Void doInBackground(String... args) {
            String ids = args[0];
            String url = AppResources.apiBaseUrl + "/v1/fetchProducts/withID?appid=" + AppResources.appId + "&ids=" + ids;
            result = JsonHttp.getJson(url);
            return null;
        }
    }

    /**
     * Synchronous. Built like fetchProductsByVendor, but with an encoded "&handle=" parameter.
     */
    public static JSONObject fetchProductsByHandle(String handle, Integer pageNumber, String filter, String sortBy, String cursor) {
        String url = buildProductsUrl(pageNumber, filter, sortBy, cursor);
        try {
            url = url + "&handle=" + URLEncoder.encode(handle, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (AppConfig.multiLanguageEnabled && AppSettings.getLanguageCode().length() > 0) {
            String languageCode = AppSettings.getLanguageCode();
            url = url + "&language_code=" + languageCode;
        }
        return JsonHttp.getJson(url);
    }

    /**
     * collectionId is appended without encoding, directly after the shared list query and before
     * the optional language code.
     */
    public static JSONObject fetchCollectionProducts(String collectionId,Integer pageNumber, String filter, String sortBy, String cursor){
        String url = buildProductsUrl(pageNumber, filter, sortBy, cursor)
                + "&collectionid=" + collectionId;

        if (AppConfig.multiLanguageEnabled && AppSettings.getLanguageCode().length() > 0) {
            String languageCode = AppSettings.getLanguageCode();
            url = url + "&language_code=" + languageCode;
        }
        return JsonHttp.getJson(url);
    }

    /**
     * Unlike the other entry points, this one takes a NoOpCallback directly and wraps it in a
     * ProductsByIdCallback.
     */
    public static void fetchProductsById(String ids, NoOpCallback callback){
        ProductsByIdCallback compat = new ProductsByIdCallback(callback);
        ProductsByIdTask task = new ProductsByIdTask(compat);
        task.execute(ids);
    }

    /**
     * Parameters are added in a fixed order: base query, encoded "&q=", optional language code,
     * then the suggestion flag last. Example: "red shoes" with suggestion true ends in
     * "&q=red+shoes&suggestion_call=true". A null suggestion throws when it is unboxed.
     */
    public static JSONObject searchProductsWithSuggestion(String query, Integer pageNumber, String filter, String sortBy, String cursor, Boolean suggestion) {
        String url = buildProductsUrl(pageNumber, filter, sortBy, cursor);

        try {
            url = url + "&q=" + URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (AppConfig.multiLanguageEnabled && AppSettings.getLanguageCode().length() > 0) {
            String languageCode = AppSettings.getLanguageCode();
            url = url + "&language_code=" + languageCode;
        }

        url = suggestion ? (url + "&suggestion_call=true") : url;
        return JsonHttp.getJson(url);
    }

    /**
     * Builds the shared product-list query. Example: page 2, sort "price", cursor "abc" and filter
     * "x" give ".../v3/products?page=2&appid=...&sort=price&cursor=abc&filter=x". The filter and
     * cursor arguments must not be null. sortBy and the cursor are appended without encoding.
     */
    private static String buildProductsUrl(Integer pageNumber, String filter, String sortBy, String cursor) {
        String urlPrefix = AppResources.apiBaseUrl;
        String urlPart = "/v3/products";
        urlPrefix += urlPart;

        String url = urlPrefix + "?page=" + pageNumber + "&appid=" + AppResources.appId;
        url += "&sort=" + sortBy;

        // An empty cursor leaves the parameter out entirely, which the server receives as a
        // request with no cursor.
        if (cursor.length() > 0) {
            url += "&cursor=" + cursor;
        }

        // Only a filter of two or more characters is appended. A one-character filter such as "x"
        // is dropped, and so is an empty one.
        if (filter.length() > 1) {
            try {
                url += "&filter=" + URLEncoder.encode(filter, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * The area list and the mandatory flag come from one request but are delivered to two separate
     * callbacks through DeliveryAreasCallback.
     */
    public static void fetchDeliveryAreas(ResultCallback<List<String>> areaCallback, ResultCallback<Boolean> flagCallback) {
        DeliveryAreasCallback compat = new DeliveryAreasCallback(areaCallback, flagCallback);
        DeliveryAreasTask task = new DeliveryAreasTask(compat);
        task.execute();
    }

    public static class DeliveryAreasTask extends AsyncTask<String, Integer, Void> {
        private NoOpCallback callback;
        /**
         * These defaults, an empty list and false, are what the callback receives when the request
         * or the parsing fails.
         */
        List<String> areas = new ArrayList();
        Boolean mandatory = false;

        public DeliveryAreasTask(NoOpCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(Void responseParams) {
            callback.onDeliveryAreas(areas,mandatory);
        }

        /**
         * Returns null on any status other than 200 or 201, on an I/O error, or on unparseable
         * JSON. The timeouts are in milliseconds: 30000 is 30 seconds to connect, and 2000000 is
         * about 33 minutes to read.
         */
        public static JSONObject fetchAreasJson() {
            JSONObject json = null;
            String urlString = AppResources.apiBaseUrl + "/deliveryareas?v=" + "1" + "&appid=" + AppResources.appId;

            URL url = null;
            try {
                url = new URL(urlString);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setConnectTimeout(30000);
                con.setReadTimeout(2000000);
                con.connect();
                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code : " + responseCode);

                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) { //success
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    // readLine drops line breaks, so the lines are concatenated. The JSON still
                    // parses, because JSON strings cannot contain raw line breaks.
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    try {
                        json = new JSONObject(response.toString());
                    } catch (JSONException e) {
                        // Log parsing error message
                        Log.e("JSON Parser", "Error parsing data " + e.toString());
                    }
                } else {
                    System.out.println("GET request not worked");
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Keeps only the names of enabled areas:
         * [{"name":"A","enabled":true},{"name":"B","enabled":false}] gives ["A"]. A missing field
         * stops the loop but keeps the names added so far.
         */
        public static List<String> parseAreas(JSONObject jsonObj) {
            List<String> areasList = new ArrayList<String>();
            try {
                JSONArray areas = jsonObj.getJSONArray("areas");
                for (int i = 0; i < areas.length(); i++) {
                    JSONObject area = areas.getJSONObject(i);
                    String name = area.getString("name");
                    Boolean enabled = area.getBoolean("enabled");
                    if (enabled) {
                        areasList.add(name);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return areasList;
        }

        @Override
        protected Void doInBackground(String... args) {
            // Areas are parsed before the config. If "config" or "mandatory" is missing, the
            // parsed areas are kept and mandatory stays false.
            JSONObject response = fetchAreasJson();
            if (response != null) {
                try {
                    areas = parseAreas(response);
                    JSONObject config = response.getJSONObject("config");
                    mandatory = config.getBoolean("mandatory");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * The epoch string is sent as the "day" parameter exactly as given.
     */
    public static void fetchDeliverySlots(String epoch, ResultCallback<List<String>> callback) {
        DeliverySlotsCallback compat = new DeliverySlotsCallback(callback);
        DeliverySlotsTask task = new DeliverySlotsTask(compat);
        task.execute(epoch);
    }

    public static class DeliverySlotsTask extends AsyncTask<String, Integer, Void> {
        private NoOpCallback callback;
        List<String> slots = new ArrayList();

        public DeliverySlotsTask(NoOpCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(Void responseParams) {
            callback.onDeliverySlots(slots);
        }

        /**
         * Requests the day's slots. The day is sent with the device's default time
         * zone id so the server can resolve it locally.
         */
        private JSONObject fetchSlotsJson(String epoch) {
            TimeZone tz = TimeZone.getDefault();
            String timeZoneId = tz.getID();
            String url = AppResources.apiBaseUrl + "/deliveryslots?v=" + "v1" + "&appid=" + AppResources.appId + "&day=" + epoch + "&tz=" + timeZoneId;
            return JsonHttp.getJson(url);
        }

        /**
         * Each element is converted with toString, so [9, "10-11"] gives ["9", "10-11"]. Any
         * exception ends the loop silently and returns the slots collected so far.
         */
        private List<String> parseSlots(JSONObject response) {
            List<String> slots = new ArrayList<String>();
            try {
                JSONArray array = response.getJSONArray("slots");
                for (int i = 0; i < array.length(); i++) {
                    String slot = array.get(i).toString();
                    slots.add(slot);
                }
            } catch (Exception e) {
            }
            return slots;
        }


        @Override
        protected Void doInBackground(String... args) {
            String epoch = null;
            // With no argument, no request is made and the callback receives the initial empty
            // list.
            if (args.length > 0) {
                epoch = args[0];
                JSONObject response = fetchSlotsJson(epoch);
                if (response != null) {
                    slots = parseSlots(response);
                }
            }
            return null;
        }
    }

}

/*
 * Drives the store's web cart endpoints with JSON requests that all carry the same fixed headers.
 * Adding items first clears the cart, then sends one add request per item and reloads the cart
 * once the last one completes. It also reads the cart and replays a saved customer login. The add
 * chain is addItemsToCart, clearCart, CartRetryCallback, addLineItems, AddToCartCounter, getCart,
 * GetCartCallback, with the caller's listener passed along and receiving the cart JSON at the end.
 */
package app.net.cart;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.cart.model.AppResources;
import app.cart.model.CartItem;
import app.cart.model.Customer;
import app.product.json.ResultCallback;
import app.product.json.StoreApi;
import app.product.json.WebViewCookieManager;
import app.storage.PrefsHelper;

import com.qualaro.utils.AppUtils;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartApi {

    /**
     * Fixed desktop-browser User-Agent header sent with every cart and login request; stays null
     * if the literal fails to parse.
     */
    static JSONObject requestHeaders;

    static {
        try {
            // org.json accepts the single-quoted key and value used in this literal.
            requestHeaders = new JSONObject("{'User-Agent': 'Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36'}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on cookie acceptance in the WebView cookie store and installs an accept-all handler as
     * the process-wide java.net CookieHandler; called at the start of addItemsToCart and
     * legacyLogin.
     */
    private static void enableCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieHandler.setDefault(new WebViewCookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    /**
     * The items are added whatever the outcome of the clear; the listener ends up with the
     * reloaded cart JSON, not a per-item result.
     */
    public static void addItemsToCart(Context context, List<CartItem> items, ResultCallback<JSONObject> listener) {
        enableCookies(context);
        clearCart(new CartRetryCallback(items, listener));
    }

    /**
     * Clears the shopping cart.
     */
    public static void clearCart(ResultCallback listener) {
        try {
            StoreApi.fetchJsonWithHeaders(AppResources.storeUrl + "/cart/clear.js", requestHeaders, new ClearCartCallback(listener));
        } catch (Exception e) {
            e.printStackTrace();
            // If the request cannot be started, the listener still gets a success with an empty
            // string, so an add-to-cart flow goes on to add the items.
            listener.onResult("");
        }
    }

    /**
     * Sends one add.js request per item, and AddToCartCounter reloads the cart after the
     * items.size()-th reply.
     */
    static void addLineItems(List<CartItem> items, ResultCallback<JSONObject> listener) {
        try {
            String syntax = "/cart/add.js?id=%s&quantity=%d";
            String url = AppResources.storeUrl + syntax;

            // Mutable holder shared by every counter created in the loop below; each reply
            // increments it.
            int[] completedCount = {0};

            for (CartItem item : items) {
                String itemURL = url;
                // If AppUtils.formatId returned 123 and the quantity were 2, the URL would end in
                // /cart/add.js?id=123&quantity=2.
                itemURL = String.format(itemURL, AppUtils.formatId(item.variantId), item.cartQuantity);

                // JSONObject.names() returns null for an object with no entries; the resulting
                // exception is caught here and the item is still sent without properties.
                try {
                    // Each metadata entry becomes a line-item property with key and value
                    // URL-encoded: key Color and value Dark Red append
                    // &properties[Color]=Dark+Red.
                    if (item.metadata != null) {
                        for (int i = 0; i < item.metadata.names().length(); i++) {
                            // A failing entry is skipped so the remaining properties and the
                            // request itself still go out.
                            try {
                                String key = item.metadata.names().get(i).toString();
                                String value = item.metadata.getString(key);
                                itemURL += "&properties[" + URLEncoder.encode(key, "UTF-8") + "]=" + URLEncoder.encode(value, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                StoreApi.fetchJsonWithHeaders(
                        itemURL,
                        requestHeaders,
                        new AddToCartCounter(completedCount, items, listener));
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onError("Exception while Adding product to cart");
        }
    }

    /**
     * isAjax is only handed on to GetCartCallback.
     */
    public static void getCart(Boolean isAjax, ResultCallback listener) {
        try {
            String urlStr = AppResources.storeUrl + "/cart.js";
            if (urlStr.contains("http://")) {
                urlStr = urlStr.replace("http://", "https://");
            }


            StoreApi.fetchJsonWithHeaders(urlStr, requestHeaders, new GetCartCallback(isAjax, listener));
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError("Get Cart API issue");
        }
    }

    /**
     * Posts the saved email and password as a customer_login form with cookies enabled; the reply
     * is discarded through NoOpCallback.
     */
    public static void legacyLogin(Context context) {
        enableCookies(context);

        final String url = AppResources.storeUrl + "/account/login.js";
        StoreApi.postJson(url, requestHeaders,
                buildLoginForm(), new NoOpCallback());
    }

    private static JSONObject buildLoginForm() {

        JSONObject jObject = new JSONObject();
        try {
            // With no current customer the form is sent empty.
            if (Customer.getCurrent() == null) return jObject;

            String password = PrefsHelper.getStringOrEmpty("CustomerPassword");
            jObject.put("customer[email]", Customer.getCurrent().email);
            jObject.put("customer[password]", password);
            jObject.put("form_type", "customer_login");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObject;
    }

}

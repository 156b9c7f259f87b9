/*
 * Holds app-wide branding, endpoint paths, third-party identifiers and limits in static fields,
 * and fills many of them from Android resources when loadResources runs with a Context. Fields it
 * does not set keep their declared defaults, or null where none is given, so code reading a colour
 * or the app name before loadResources runs sees null. A few small integers are persisted in the
 * default SharedPreferences under fixed keys, and each setter is paired with a getter that reads
 * the same key and supplies a default. EmptyStateImages separately pulls three image URLs out of a
 * JSON config object and swallows any parse failure.
 */
package app.cart.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mimowigs.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AppResources {

    public static String primaryColor;
    public static String primaryColorDark;
    public static String accentColor;
    public static String accentColorAlt;

    public static String index;
    public static String historyPath;

    public static String primaryTextColor;
    public static String cartBadgeColor;
    public static String cartBadgeTextColor;

    // Text Colors

    public static String defaultTextColor = "#232323";

    public static String appId;
    public static String appName;
    public static String appVersion = "";
    public static String packageName;
    public static String bundleId;
    public static String themePrimaryColor;
    public static String fontFamily;
    public static String fontFamilyBold;
    public static String facebookAppId = "";
    public static String appsFlyerId = "";
    public static boolean hasCleverTap = false;
    public static String toolbarContentColor;
    public static String backgroundColor;
    public static String placeholderColor;
    public static String apiBaseUrl = "https://api.platform.example";
    public static boolean hasAppsFlyer;

    public static Integer sqliteVersion;

    public static String videoPlayIconUrl = "https://res.cloudinary.com/demo-shop/image/upload/v1559609149/video-play-icon.png";

    public static Integer untrackedStockQuantity = 100;
    public static Integer maxItemCount = 9999;
    public static Integer defaultSortOrder = 0;
    public static Integer defaultPage = 0;
    public static Integer splashLoadingTime = 0;

    public static boolean isRtlLayout = false;
    public static boolean isTablet = false;

    public static String accountPath;
    public static String cartPath = "/index.php?route=checkout/cart";
    public static String checkoutPath = "/index.php?route=checkout/checkout&mapp=1";
    public static String wishlistPath;
    public static String notificationsPath;
    public static String clearCartPath = "/index.php?route=checkout/cart&empty=1";
    public static String loginPath;
    public static String addToCartPath = "/index.php?route=checkout/cart/add";
    public static String addMultipleToCartPath = "/index.php?route=checkout/cart/addMultiple&mapp=1";
    public static String emptyCartPath = "/index.php?route=checkout/cart&empty=1";
    public static String analyticsTool;
    public static String analyticsId;
    public static String aboutPath;
    public static String contactPath;
    public static String helpUrl;
    public static String homePath = "";
    public static String searchPath = "";
    public static String ordersEndpoint = "wc-api/v3/orders";
    public static String productEndpointFormat = "wc-api/v3/products/%s";
    public static String userAgent = "";
    public static String localeCode = "";
    public static String defaultCurrency = "";
    public static String supportedVersion = "";
    public static String deepLinkScheme = "";
    public static String iosAppId = "";
    public static String shopifyDomain = "";
    public static String sessionKey;
    public static String storeUrl;
    public static String authHeader;
    public static String apiKey;
    public static boolean enableAutoMapp = false;

    public static boolean isPushEnabled = true;
    public static boolean isOfflineMode = false;
    public static boolean isLoggedInOnly = false;
    public static boolean showSplashLogo = false;
    public static boolean hasPreviewEnabled = false;
    public static boolean isSearchEnabled = false;
    public static boolean isWishlistEnabled = false;
    public static boolean enableReviewsAll = false;
    public static boolean enableCartAll = false;
    public static boolean enableChatSupport = false;
    public static boolean enableNotificationsAll = false;
    public static boolean enableWebView = false;

    public static String logoUrl = "";

    public static String secondaryColor = "";
    public static String textColor = "";

    public static String cartCountLabel = "8";

    public static boolean useCache = true;

    public static float aspectRatio = 1.25f;

    public static JSONObject cartItemsJson;

    public static boolean isCustomerOnly = false;
    /**
     * A CSS style element that caps the listed elements at their container's full width and
     * height, removes their margins, and gives iframes the full viewport height.
     */
    public static String htmlStyleSheet = "<style>div,img,iframe,ul,li,p,body,table{max-width:100% !important; max-height:100% !important; margin:0px;} iframe {height:100vh; width: 100%}</style>";

    /**
     * Writes with commit(), which blocks until the value is stored; the boolean it returns is
     * ignored. The key must match the one getDisplayType reads.
     */
    public static void setDisplayType(Context context, int displayType) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("DisplayType", displayType).commit();
    }

    public static void setNotifCount(Context context, int notifyCount) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("notifCount", notifyCount).commit();
    }

    /**
     * Returns 1 when no notifStatus value has been stored.
     */
    public static int getNotifStatus(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("notifStatus", 1);
    }

    @SuppressLint("ResourceType")
    public static void loadResources(Context context) {

        // packageName and bundleId are read from the same string resource, so after this call they
        // hold the same value.
        AppResources.packageName = context.getResources().getString(R.string.package_name);
        AppResources.bundleId = context.getResources().getString(R.string.package_name);

        AppResources.appName = context.getResources().getString(R.string.app_name);
        AppResources.appVersion = context.getResources().getString(R.string.qualaro_version);
        AppResources.appId = context.getResources().getString(R.string.app_id);
        // Integer.parseInt throws NumberFormatException if this resource is not a plain integer.
        // The exception is not caught, so every field assigned below keeps its previous value.
        AppResources.sqliteVersion = Integer.parseInt(context.getResources().getString(R.string.sqlite_version));

        // Colour resources are fetched as text with getString, which Android lint reports as a
        // resource-type mismatch; the SuppressLint annotation above silences that.
        // themePrimaryColor and primaryColor share one resource, as do accentColor and
        // accentColorAlt.
        AppResources.themePrimaryColor = context.getResources().getString(R.color.primary_color);
        AppResources.primaryColor = context.getResources().getString(R.color.primary_color);
        AppResources.primaryColorDark = context.getResources().getString(R.color.primary_color_dark);
        AppResources.accentColor = context.getResources().getString(R.color.accent_color);
        AppResources.accentColorAlt = context.getResources().getString(R.color.accent_color);
        AppResources.primaryTextColor = context.getResources().getString(R.color.primary_text_color);
        AppResources.cartBadgeColor = context.getResources().getString(R.color.cart_badge_color);
        AppResources.cartBadgeTextColor = context.getResources().getString(R.color.cart_badge_text_color);

        AppResources.facebookAppId = context.getResources().getString(R.string.facebook_app_id);
        AppResources.appsFlyerId = context.getResources().getString(R.string.appsflyer_id);

        // These two values only decide hasCleverTap below and are not stored.
        String clevertapId = context.getResources().getString(R.string.clevertap_id);
        String clevertapToken = context.getResources().getString(R.string.clevertap_token);

        // Read with getInteger, so this resource must be an integer resource rather than a string.
        AppResources.splashLoadingTime = context.getResources().getInteger(R.integer.splash_loading_time);

        // Sets hasAppsFlyer only for a non-empty id and never clears it, so once true it stays
        // true for the process even if a later call finds an empty id.
        if (AppResources.appsFlyerId.length() > 0) {
            AppResources.hasAppsFlyer = true;
        }

        // Both values need at least two characters, so a one-character id leaves hasCleverTap
        // false. Like hasAppsFlyer, this flag is never set back to false.
        if (clevertapId.length() > 1 && clevertapToken.length() > 1) {
            AppResources.hasCleverTap = true;
        }

        AppResources.hasPreviewEnabled = context.getResources().getBoolean(R.bool.has_preview_enabled);

        // Switches the API host for preview builds. A later call with the flag off does not
        // restore the default host, because nothing here writes it back.
        if (AppResources.hasPreviewEnabled) {
            AppResources.apiBaseUrl = "https://dev-api.platform.example";
        }
    }

    /**
     * Returns 1 when nothing has been stored under DisplayType yet.
     */
    public static int getDisplayType(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("DisplayType", 1);
    }

    /**
     * Returns 0 when setNotifCount has never stored a count.
     */
    public static int getNotifCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("notifCount", 0);
    }

    public static class EmptyStateImages {

        public static String emptyWishlistUrl = "";
        public static String emptyCartUrl = "";
        public static String emptyNotifUrl = "";

        public static void loadFromJson(JSONObject data) {
            try {
                if (data != null) {
                    // Re-parses the object from its text into a SafeJsonObject, so top-level
                    // getString calls return "" for absent keys. The nested images object is a
                    // plain JSONObject, so a missing image key there still throws.
                    data = new SafeJsonObject(data);
                    // Without an images key, all three URLs keep their current values.
                    if (data.has("images")) {
                        // The assignments run in order. If empty_cart is missing, emptyWishlistUrl
                        // has already been updated, while emptyCartUrl and emptyNotifUrl keep
                        // their old values once the exception is caught below.
                        emptyWishlistUrl = data.getJSONObject("images").getString("empty_wishlist");
                        emptyCartUrl = data.getJSONObject("images").getString("empty_cart");
                        emptyNotifUrl = data.getJSONObject("images").getString("empty_notif");
                    }
                }
            } catch (Exception e) {
                // Any failure, including a JSONException from the copy above, is printed and
                // otherwise ignored.
                e.printStackTrace();
            }
        }

        // Returns an empty string instead of throwing for missing top-level keys
        private static class SafeJsonObject extends JSONObject {
            SafeJsonObject(JSONObject copyFrom) throws JSONException {
                // Copies by serialising the source to text and parsing it again, so later changes
                // to the source object do not reach this copy.
                super(copyFrom.toString());
            }

            @Override
            public String getString(String key) throws JSONException {
                // Only this top-level getString is overridden; getJSONObject and the other getters
                // keep JSONObject behaviour and throw on missing keys.
                if (has(key))
                    return super.getString(key);
                else
                    return "";
            }
        }

    }
}

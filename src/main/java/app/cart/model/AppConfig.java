/*
 * Holds process-wide app settings and UI state in static fields that any code can read or
 * overwrite directly, with no instance ever created. Most flags start false and a few start true.
 * List, JSON and object fields start null, except recentItems, which starts as an empty list. The
 * currency affixes, selected coupon, selected item and category list sit behind static accessors,
 * and getCategories builds an empty list on demand so it never returns null. Nothing synchronises
 * these fields, so a value written on one thread carries no visibility guarantee for another.
 */
package app.cart.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppConfig {

    public static boolean showSearch = false;
    public static boolean showCart = false;
    public static boolean showWishlist = false;
    public static boolean showNotifications = false;
    public static boolean enableLogin = false;
    public static boolean enableSignup = false;
    public static boolean multiLanguageEnabled = false;
    public static boolean multiCurrencyEnabled = false;
    public static boolean showCategories = false;
    public static boolean showHeader = true;
    public static boolean boldSubscriptionEnabled = false;
    public static boolean enablePush = false;
    public static boolean enableReviews = false;
    public static boolean showPrices = false;
    public static boolean enableSocial = true;
    public static boolean guestCheckoutEnabled = false;
    public static boolean enableMaps = false;
    public static boolean isExperimental = false;
    public static boolean showTabs = true;
    public static boolean enableOffline = false;
    public static boolean enableRating = false;
    public static boolean enableProductReviews = false;

    public static String currencySymbol = "";
    public static String languageCode = "en";

    private static String currencyPrefix;
    private static String currencySuffix;

    /**
     * appConfigJson and userJson start null; getUserJson and setUserJson read and write this same
     * userJson field.
     */
    public static JSONObject appConfigJson;
    public static JSONObject userJson;

    public static boolean deliveryOptionsEnabled = false;
    public static boolean abandonedCartEnabled = false;
    public static boolean isSyncing = false;
    public static boolean sortFilterEnabled = false;
    public static boolean suggestionsEnabled = false;

    private static Cart selectedCoupon;

    public static boolean deliverySlotEnabled = false;
    public static boolean deliveryAreaEnabled = false;
    public static boolean showSplash = false;
    public static boolean customerChatEnabled = false;
    public static boolean rewardEnabled = false;
    public static boolean isFirstRun = false;
    public static boolean isNewsletterEnabled = true;
    public static boolean isTrial = false;
    public static boolean mobileSalesChannelEnabled = false;
    public static boolean isSubscribed = false;
    public static boolean nativeCheckoutEnabled = false;
    /**
     * These three are boxed Boolean rather than boolean, so they may be set to null.
     */
    public static Boolean currencyCommaEnabled = false;
    public static Boolean isDirty = false;
    public static Boolean isVerified = false;
    public static boolean isSearchOpen = false;
    public static boolean isMenuOpen = false;
    public static boolean agePopupEnabled = false;
    public static boolean hasUpdates = false;
    public static boolean relatedProductsEnabled = false;
    public static boolean isBetaUser = false;
    public static boolean isAnalyticsOn = false;
    public static boolean isVideoMuted = false;
    public static boolean isAutoplay = false;
    public static boolean reorderEnabled = false;

    private static CartItem selectedItem;
    private static List<Category> categories;

    /**
     * items and attributes stay null until assigned, while recentItems starts as an empty list
     * that callers can add to directly.
     */
    public static List<CartItem> items;
    public static List<CartItem> recentItems = new ArrayList<>();
    public static List<Attribute> attributes;

    public static String screenTitle = "";
    public static Drawable placeholderImage = null;
    public static String searchQuery = "";
    public static String lastError = "";

    /**
     * Starts at -1, which no list position can equal.
     */
    public static int selectedTabIndex = -1;

    public static void setCurrencyPrefix(String prefix) {
        currencyPrefix = prefix;
    }

    public static void setCurrencySuffix(String suffix) {
        currencySuffix = suffix;
    }

    public static JSONObject getUserJson() {
        return userJson;
    }

    public static String getCurrencyPrefix() {
        return currencyPrefix;
    }

    public static CartItem getSelectedItem() {
        return selectedItem;
    }

    public static String getCurrencySuffix() {
        return currencySuffix;
    }

    /**
     * Reports currencyCommaEnabled; the two names refer to the same flag.
     */
    public static boolean isRegistered() {
        // Auto-unboxes the Boolean, so a null currencyCommaEnabled throws NullPointerException
        // instead of returning false.
        return currencyCommaEnabled;
    }

    public static void setUserJson(JSONObject userJson) {
        AppConfig.userJson = userJson;
    }

    public static Cart getSelectedCoupon() {
        return selectedCoupon;
    }

    public static void setSelectedCoupon(Cart coupon) {
        selectedCoupon = coupon;
    }

    public static void setSelectedItem(CartItem item) {
        selectedItem = item;
    }

    public static List<Category> getCategories() {
        // Creates and keeps an empty list on the first read, or after setCategories(null), so
        // items a caller adds to the returned list are seen by later reads.
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show through
     * getCategories.
     */
    public static void setCategories(List<Category> categories) {
        AppConfig.categories = categories;
    }

}

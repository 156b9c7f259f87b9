/*
 * Turns a tap, a push payload or a store link into the screen it names. openAttribute is the
 * single dispatcher: it maps an Attribute's type and value to intent extras for a product, search,
 * page, blog, browser or account screen, or hands off to a dialog or launcher. openLink,
 * openCategory and openNotification only forward to it. openDeepLink first turns a URI into such
 * an Attribute using the store's mappings in AppConfig, falling back to the browser or the home
 * screen. The remaining methods open the home, account, auth and checkout screens directly.
 */
package com.qualaro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.cart.model.AppConfig;
import app.cart.model.Attribute;
import app.cart.model.Cart;
import app.cart.model.Category;
import app.cart.model.Customer;
import app.chat.ChatLauncher;
import app.chat.CurrencyManager;
import app.chat.LanguageManager;
import app.chat.RewardLoader;

import com.qualaro.robin.activity.BlogListActivity;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.activity.ContactActivity;
import com.qualaro.robin.activity.DynamicActivity;
import com.qualaro.robin.activity.HomeActivity;
import com.qualaro.robin.activity.LoginActivity;
import com.qualaro.robin.activity.MyAddressActivity;
import com.qualaro.robin.activity.NotificationsActivity;
import com.qualaro.robin.activity.OrderHistoryActivity;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.robin.activity.RegisterActivity;
import com.qualaro.robin.activity.SearchResultsActivity;
import com.qualaro.robin.activity.WishlistActivity;

import java.net.URI;
import java.util.List;

/**
 * The app's router: opens the screen an Attribute of the store's pages, a push payload or a store
 * link points to, by its type and value. The source names where the tap came from.
 */
public class Router {

    public static void openAttribute(Activity activity, Context context, Attribute attribute, String source) {
        String type = attribute.getType();
        String value = attribute.getValue();
        // Stays null for the types that open their own screen or dialog, and for any unknown type,
        // so those start nothing below.
        Intent intent = null;
        if (type.equals("product")) {
            openProduct(context, value, source);
        } else if (type.equals("collection")) {
            // A collection is searched by its id, with the attribute's name as both the category
            // text and the toolbar title.
            intent = new Intent(context, SearchResultsActivity.class);
            intent.putExtra("categoryId", value);
            intent.putExtra("categoryString", attribute.getName());
            intent.putExtra("toolbarTitle", attribute.getName());
        } else if (type.equals("category")) {
            // The store's category of that id (its title), opened as the category tree opens a leaf.
            Category category = findCategory(AppConfig.getCategories(), value);
            // An id with no matching category opens nothing.
            if (category != null) {
                intent = new Intent(context, SearchResultsActivity.class);
                intent.putExtra("bundle2_exists", true);
                intent.putExtra("bundle2", category.toBundle(context));
                intent.putExtra("filter_quantity", 5);
                intent.putExtra("filter_value", category.getId());
            }
        } else if (type.equals("vendor")) {
            intent = new Intent(context, SearchResultsActivity.class);
            intent.putExtra("vendor", value);
        } else if (type.equals("search")) {
            intent = new Intent(context, SearchResultsActivity.class);
            intent.putExtra("keyword", value);
            intent.putExtra("toolbarTitle", attribute.getName());
        } else if (type.equals("page")) {
            intent = new Intent(context, DynamicActivity.class);
            intent.putExtra("page_handle", value);
        } else if (type.equals("blog")) {
            intent = new Intent(context, BlogListActivity.class);
            intent.putExtra("blog_handle", value);
            intent.putExtra("article_handle", "");
        } else if (type.equals("url")) {
            intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("url", value);
            intent.putExtra("screenName", attribute.getName());
        } else if (type.equals("cart")) {
            // Fixed screens, with no extras.
            intent = new Intent(context, CartActivity.class);
        } else if (type.equals("wishlist")) {
            intent = new Intent(context, WishlistActivity.class);
        } else if (type.equals("account")) {
            openAccount(activity, context);
        } else if (type.equals("contact")) {
            intent = new Intent(context, ContactActivity.class);
        } else if (type.equals("orders")) {
            intent = new Intent(context, OrderHistoryActivity.class);
        } else if (type.equals("notifications")) {
            intent = new Intent(context, NotificationsActivity.class);
        } else if (type.equals("language")) {
            // Language, currency, rewards and chat open through their own managers, with no intent
            // here.
            LanguageManager.showLanguageDialog(context, activity);
        } else if (type.equals("currency")) {
            CurrencyManager.showCurrencyDialog(context, activity);
        } else if (type.equals("rewards")) {
            RewardLoader.openRewardPage(context);
        } else if (type.equals("chat")) {
            ChatLauncher.openChat(context, activity);
        }
        if (intent != null) context.startActivity(intent);
    }

    private static Category findCategory(List<Category> categories, String categoryId) {
        for (Category category : categories) {
            // Depth-first search that compares the value with each category's title and checks a
            // parent before its children, so the first match in that order wins; it returns null
            // if none matches.
            Category found = categoryId.equals(category.getTitle()) ? category : findCategory(category.getChildren(), categoryId);
            if (found != null) return found;
        }
        return null;
    }

    public static void openLink(Activity activity, Context context, Attribute attribute, String source) {
        // Same handling as openAttribute; the three entry points differ only in name.
        openAttribute(activity, context, attribute, source);
    }

    public static void openCategory(Activity activity, Context context, Attribute attribute, String source) {
        openAttribute(activity, context, attribute, source);
    }

    public static void openNotification(Activity activity, Context context, Attribute attribute, String source) {
        openAttribute(activity, context, attribute, source);
    }

    public static void openProduct(Context context, String productId, String source) {
        Intent intent = new Intent(context, ProductDetailsActivity.class);
        intent.putExtra("product_id", productId);
        context.startActivity(intent);
    }

    /**
     * A store link: its path is looked up in the store's deep link mappings (path prefix, type,
     * and where the value is: the last path segment for "handle", else the query parameter it
     * names). A path with one of the store's invalid keywords opens in the browser; an unmapped
     * one opens the home screen.
     */
    public static void openDeepLink(URI uri, Activity activity, Context context, String source, String deepLinkSource) {
        // The link becomes an android Uri for its path segments and query parameters; a link
        // without a path is treated as the empty path.
        Uri link = Uri.parse(uri.toString());
        String path = link.getPath() == null ? "" : link.getPath();
        Attribute attribute = new Attribute();
        // The attribute starts as a url type holding the whole link, which is what a keyword match
        // opens in the browser.
        attribute.setType("url");
        attribute.setValue(uri.toString());
        // The keywords are the comma-separated entries of AppConfig.currencySymbol, trimmed, and
        // empty entries are skipped. With "checkout, account", the path "/account/login" matches
        // and opens in the browser.
        for (String keyword : AppConfig.currencySymbol.split(",")) {
            if (keyword.trim().length() > 0 && path.contains(keyword.trim())) {
                openAttribute(activity, context, attribute, source);
                return;
            }
        }
        if (AppConfig.attributes != null) {
            for (Attribute mapping : AppConfig.attributes) {
                // A mapping keeps its path prefix in imageUrl; the first mapping in list order
                // whose prefix starts the path is used.
                if (mapping.getImageUrl().length() > 0 && path.startsWith(mapping.getImageUrl())) {
                    boolean byHandle = mapping.getValue().equals("handle");
                    // With the mapping value "handle", "/products/red-shirt" yields "red-shirt".
                    // With the value "id", "/pages/x?id=7" yields "7". An empty value or a missing
                    // parameter yields "".
                    String value = byHandle ? link.getLastPathSegment() : mapping.getValue().length() > 0 ? link.getQueryParameter(mapping.getValue()) : "";
                    attribute.setName(mapping.getName());
                    attribute.setType(mapping.getType());
                    attribute.setValue(value == null ? "" : value);
                    Intent intent = null;
                    // Products and collections found by handle need handle extras that
                    // openAttribute doesn't send. Every other mapped type goes through
                    // openAttribute with the value taken from the link.
                    if (byHandle && mapping.getType().equals("product")) {
                        intent = new Intent(context, ProductDetailsActivity.class);
                        intent.putExtra("product_handle", attribute.getValue());
                    } else if (byHandle && mapping.getType().equals("collection")) {
                        intent = new Intent(context, SearchResultsActivity.class);
                        intent.putExtra("handle", attribute.getValue());
                        intent.putExtra("toolbarTitle", attribute.getValue());
                    }
                    if (intent != null) context.startActivity(intent);
                    else openAttribute(activity, context, attribute, source);
                    // The return keeps a matched mapping from also falling through to the home
                    // screen.
                    return;
                }
            }
        }
        // No keyword or mapping matched; the calling screen stays open under home.
        openHome(activity, true);
    }

    /**
     * Opens the home screen; unless keepOpen, the calling screen closes.
     */
    public static void openHome(Activity activity, boolean keepOpen) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
        // Finishing after the start lets home replace the caller on the back stack.
        if (!keepOpen) activity.finish();
    }

    /**
     * The account: a visitor who is not signed in logs in first; a customer sees their orders.
     */
    public static void openAccount(Activity activity, Context context) {
        // No current customer means a visitor, so the login screen is opened with an empty source.
        if (Customer.getCurrent() == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("source", "");
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, OrderHistoryActivity.class));
        }
    }

    /**
     * Sign-up (register) or guest checkout open the register screen, else the login screen.
     */
    public static void navigateToAuth(Activity activity, boolean register, boolean guest, String source) {
        // Guest checkout also goes to the register screen. The guestcheckout extra is sent in both
        // cases, false for a plain login or sign-up.
        Intent intent = new Intent(activity, register || guest ? RegisterActivity.class : LoginActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("guestcheckout", guest);
        activity.startActivity(intent);
    }

    /**
     * The selected cart goes on to the checkout's address step.
     */
    public static void openCheckout(Cart cart, Activity activity) {
        // The cart goes to AppConfig.setSelectedCoupon before the address screen starts.
        AppConfig.setSelectedCoupon(cart);
        activity.startActivity(new Intent(activity, MyAddressActivity.class));
    }
}

/*
 * Chooses a platform-specific parser or set of config keys by comparing AppResources.helpUrl with
 * a fixed set of platform names, using exact, case-sensitive string equality. When no name
 * matches, product parsing returns an empty list or null and share text falls back to an empty
 * string. Store configuration copies response keys into static AppResources fields.
 */
package app.product.json;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.CartItem;
import app.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StoreUtils {

    /**
     * canDisplayList only matters for one platform, where true picks the basic parser and false
     * picks the one that also reads options.
     */
    public static List<CartItem> parseProducts(JSONObject response, DatabaseHelper dbHelper, boolean canDisplayList) {
        List<CartItem> products = new ArrayList<>();

        if (AppResources.helpUrl.equals("Shopify")) {
            products = ShopifyJsonParser.parseProducts(response);
        } else if (AppResources.helpUrl.equals("KartRocket")) {
            products = canDisplayList ? KartRocketProductParser.parseProductsBasic(response) : KartRocketProductParser.parseProductsWithOptions(response);
        } else if (AppResources.helpUrl.equals("WooCommerce")) {
            products = WooCommerceProductParser.parseProducts(response);
        } else if (AppResources.helpUrl.equals("Opencart")) {
            products = OpencartProductParser.parseProductList(response);
        } else if (AppResources.helpUrl.equals("StoreHippo")) {
            products = StoreHippoProductParser.parseProducts(response);
        }

        // Filters are parsed from the same response whenever sorting and filtering is enabled,
        // even if no platform matched and the list is empty.
        if (AppConfig.sortFilterEnabled) {
            StoreDataParser.parseFilters(response);
        }

        return products;
    }

    /**
     * Uses the same dispatch as parseProducts but for one product; an unmatched platform value
     * returns null, so callers must handle a null item.
     */
    public static CartItem parseProduct(JSONObject response) {
        if (AppResources.helpUrl.equals("KartRocket")) {
            return KartRocketProductParser.parseProduct(response);
        } else if (AppResources.helpUrl.equals("Shopify")) {
            return ShopifyJsonParser.parseProduct(response);
        } else if (AppResources.helpUrl.equals("WooCommerce")) {
            return WooCommerceProductParser.parseProduct(response);
        } else if (AppResources.helpUrl.equals("Opencart")) {
            return OpencartProductParser.parseProduct(response);
        } else if (AppResources.helpUrl.equals("StoreHippo")) {
            return StoreHippoProductParser.parseProduct(response);
        }

        return null;
    }

    /**
     * Only two platforms get share text; for any other value, or if reading the product throws,
     * the result is the empty string.
     */
    public static String buildShareText(CartItem product) {
        String query = "";
        try {
            if (AppResources.helpUrl.equals("KartRocket")) {
                // On this branch the link part is the product's option value instead of a built
                // URL.
                query = "Check out " + product.getProductName() + " on " + AppResources.appName + "! " + product.getOptionValue();
            } else if (AppResources.helpUrl.equals("Shopify")) {
                // The Shopify link is built as the base held in storeUrl plus /products/ and
                // the product handle.
                query = "Check out " + product.getProductName() + " on " + AppResources.appName + "! " + AppResources.storeUrl + "/products/" + product.getProductHandle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Each branch reads its required keys with getString, which throws when a key is missing. The
     * catch then ends the branch, so fields assigned earlier keep their new values and later ones
     * keep their old values.
     */
    public static void applyStoreConfig(JSONObject response) {
        try {
            if (AppResources.helpUrl.equals("KartRocket")) {
                AppResources.notificationsPath = response.getString("kartrocketStoreBaseUrl");
                AppResources.searchPath = response.getString("kartrocketStoreKey");
            } else if (AppResources.helpUrl.equals("Shopify")) {
                AppResources.shopifyDomain = response.getString("shopifyDomain");
                AppResources.authHeader = response.getString("shopifyChannelId");
                // sessionKey is first taken from shopifyApiKey and then replaced when the optional
                // storefront token key exists; the has checks keep absent optional keys from
                // throwing.
                AppResources.sessionKey = response.getString("shopifyApiKey");

                if (response.has("shopify_storefront_accesstoken")) {
                    AppResources.sessionKey = response.getString("shopify_storefront_accesstoken");
                }

                if (response.has("shopify_store_id")) {
                    AppResources.localeCode = response.getString("shopify_store_id");
                }
            } else if (AppResources.helpUrl.equals("WooCommerce")) {
                AppResources.contactPath = response.getString("wc_base_url");
                AppResources.homePath = response.getString("wc_consumer_key");
                AppResources.aboutPath = response.getString("wc_consumer_secret");
            } else if (AppResources.helpUrl.equals("Opencart")) {
                AppResources.loginPath = response.getString("opencart_url");
                AppResources.accountPath = response.getString("opencart_key");
            } else if (AppResources.helpUrl.equals("StoreHippo")) {
                AppResources.cartCountLabel = response.getString("storehippo_url");
                AppResources.wishlistPath = response.getString("storehippo_key");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

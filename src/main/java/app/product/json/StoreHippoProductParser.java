/*
 * Maps a product API format whose responses carry a top-level fileBaseUrl and "_id" keys into
 * CartItem objects, either one product or a list. Each relative image path is appended to
 * fileBaseUrl to form its URL. Availability and order limits come from inventory quantity.
 * parseProduct returns null on any unhandled failure and reports it, while parseProducts keeps
 * whatever items it parsed before a failure.
 */
package app.product.json;

import android.text.Html;

import app.cart.model.AppResources;
import app.cart.model.CartItem;
import app.cart.model.FormField;
import app.crash.reporting.CrashReporter;

import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pure JSON → CartItem mapping for the product endpoint format
 * that uses {@code fileBaseUrl} and {@code _id}.
 *
 * <p>All methods are {@code static}.</p>
 */
public class StoreHippoProductParser {

    /**
     * Parses a single product object from this API format.
     * Image URLs are prefixed with the top-level {@code fileBaseUrl}.
     *
     * @param j The full JSON response containing {@code "fileBaseUrl"} and
     *          a {@code "product"} object.
     * @return A populated {@link CartItem}, or {@code null} when the product has no id or a
     *         required key is missing or unparsable.
     */
    public static CartItem parseProduct(JSONObject j) {
        List<FormField> formFields = new ArrayList<>();
        CartItem cartItem = null;
        try {
            // Without fileBaseUrl, image paths are used exactly as received.
            String cdnUrl = j.has("fileBaseUrl") ? j.getString("fileBaseUrl") : "";

            JSONObject pj = (JSONObject) j.get("product");
            // Both a JSON null id and the literal text "null" reject the product.
            if (pj.isNull("_id") || pj.getString("_id").equals("null"))
                return null;

            cartItem = new CartItem();
            cartItem.setProductId(pj.getString("_id"));
            cartItem.setProductName(String.valueOf(Html.fromHtml(pj.getString("name"))));
            cartItem.setImageUrl(pj.getString("description"));
            cartItem.setProductCode("");
            cartItem.setCategory(pj.getString("sku"));
            cartItem.setPrice(PriceFormatter.parsePrice(pj.getString("price")));
            try {
                // A missing or unparsable compare_price falls back to the sale price.
                cartItem.setRegularPrice(PriceFormatter.parsePrice(pj.getString("compare_price")));
            } catch (Exception e) {
                e.printStackTrace();
                cartItem.setRegularPrice(cartItem.getPrice());
            }

            JSONArray imageArray = pj.getJSONArray("images");
            List<CartItem.ProductOption> images = new ArrayList<>();
            for (int i = 0; i < imageArray.length(); i++) {
                JSONObject image = imageArray.getJSONObject(i);
                CartItem.ProductOption productOption =
                        new CartItem.ProductOption(cdnUrl + image.getString("image"));
                images.add(productOption);
            }
            cartItem.setProductOptions(images);
            // The first image becomes the main picture; with no images it is the empty string.
            cartItem.setOptionString(cartItem.getProductOptions().size() > 0
                    ? cartItem.getProductOptions().get(0).name : "");

            cartItem.setProductOptions(images);

            if (pj.has("seller"))
                cartItem.setTitle(pj.getString("seller"));
            // An empty seller title is shown as "-".
            if (cartItem.getTitle().equals(""))
                cartItem.setTitle("-");

            int quantity = 0;
            if (pj.has("inventory_quantity")) {
                // parseInt throws on non-integer text, which drops the whole product through the
                // outer catch.
                quantity = Integer.parseInt(pj.getString("inventory_quantity"));
            }
            // Untracked inventory counts as AppResources.untrackedStockQuantity, overriding any reported
            // quantity; a missing inventory_management key throws and ends parsing.
            if (pj.getString("inventory_management").equals("none")) {
                quantity = AppResources.untrackedStockQuantity;
            }

            // Availability follows quantity, e.g. 0 is unavailable and 3 is available; untracked
            // inventory counts as available when AppResources.untrackedStockQuantity is positive.
            if (quantity > 0)
                cartItem.setAvailable(true);
            else
                cartItem.setAvailable(false);

            // The same quantity caps how many units can be ordered.
            cartItem.setMaxOrderQuantity(quantity);

            JSONArray ja = pj.getJSONArray("options");
            for (int q = 0; q < ja.length(); q++) { /* options array is not parsed further */ }

            cartItem.setFormFields(formFields);
            if (pj.has("href"))
                cartItem.setOptionValue(pj.getString("href"));
            else
                cartItem.setOptionValue("");
        } catch (Exception e) {
            e.printStackTrace();
            // Each failure is sent to CrashReporter before null is returned.
            CrashReporter.report(e);
            cartItem = null;
        }

        return cartItem;
    }

    /**
     * Parses a list of products from this API format.
     *
     * @param j The full JSON response containing {@code "products"} and
     *          {@code "fileBaseUrl"}.
     * @return A list of {@link CartItem} objects.
     */
    public static ArrayList<CartItem> parseProducts(JSONObject j) {
        ArrayList<CartItem> data = new ArrayList<>();
        try {
            // The prefix is read once and applied to every product's images.
            String cdnUrl = j.has("fileBaseUrl") ? j.getString("fileBaseUrl") : "";

            // A missing "products" array throws here and the method returns an empty list.
            JSONArray jsonArray = j.getJSONArray("products");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                CartItem cartItem = new CartItem();
                cartItem.setProductId(item.getString("_id"));
                cartItem.setProductName(AppUtils.decodeText(item.getString("name")));
                cartItem.setCategory(item.getString("sku"));
                cartItem.setProductHandle(item.getString("alias"));
                if (item.has("seller"))
                    cartItem.setTitle(item.getString("seller"));
                cartItem.setOptionValue("");
                // getInt also accepts numeric strings; a missing key means zero stock and no
                // availability.
                if (item.has("inventory_quantity")) {
                    cartItem.setMaxQuantity(item.getInt("inventory_quantity"));
                } else
                    cartItem.setMaxQuantity(0);
                if (cartItem.getMaxQuantity() > 0)
                    cartItem.setAvailable(true);
                else
                    cartItem.setAvailable(false);

                // When AppResources.enableReviewsAll is set, unavailable products are skipped
                // entirely, so their price, images and description are never read.
                if (!AppResources.enableReviewsAll || cartItem.isAvailable()) {
                    cartItem.setPrice(PriceFormatter.parsePrice(item.getString("price")));
                    try {
                        // A missing or unparsable compare_price falls back to the sale price, as
                        // in parseProduct.
                        cartItem.setRegularPrice(PriceFormatter.parsePrice(item.getString("compare_price")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        cartItem.setRegularPrice(cartItem.getPrice());
                    }

                    List<FormField> formFields = new ArrayList<>();
                    JSONArray ja = item.getJSONArray("options");
                    for (int q = 0; q < ja.length(); q++) { /* options array is not parsed further */ }
                    cartItem.setFormFields(formFields);

                    JSONArray imageArray = item.getJSONArray("images");
                    List<CartItem.ProductOption> images = new ArrayList<>();
                    for (int k = 0; k < imageArray.length(); k++) {
                        JSONObject image = imageArray.getJSONObject(k);
                        CartItem.ProductOption productOption =
                                new CartItem.ProductOption(cdnUrl + image.getString("image"));
                        images.add(productOption);
                    }
                    cartItem.setProductOptions(images);
                    cartItem.setOptionString(cartItem.getProductOptions().size() > 0
                            ? cartItem.getProductOptions().get(0).name : "");

                    cartItem.setImageUrl(item.getString("description"));

                    // Only items reaching this point are kept. A failure on any product ends the
                    // loop, keeping earlier products and dropping that one and those after it.
                    data.add(cartItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}

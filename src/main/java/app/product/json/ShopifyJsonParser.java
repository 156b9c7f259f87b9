/*
 * Maps Shopify-style JSON responses into the app's cart models: order history into Cart records,
 * and products into CartItem objects with variants, option form fields, images and prices.
 * parseProducts wraps each array entry as {"product": ...} and sends it through parseProduct, then
 * may recompute the regular price and filter by availability. Inside parseProduct, the variants
 * are parsed first because later steps depend on them: preselecting option values, copying stock
 * and prices onto a lone option field, attaching image URLs, and setting the item's price. Several
 * branches read static flags on AppConfig and AppResources, so the same JSON can map differently
 * depending on that global state.
 */
package app.product.json;

import android.text.Html;
import android.util.Log;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Cart;
import app.cart.model.CartItem;
import app.cart.model.FieldOption;
import app.cart.model.FormField;
import app.cart.model.VariantOption;
import app.chat.VariantResolver;
import app.storage.PriceCalculator;

import com.qualaro.utils.MyApplication;
import com.qualaro.utils.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pure JSON → CartItem / Cart mapping.
 *
 * <p>All methods are {@code static}.</p>
 */
public class ShopifyJsonParser {

    /**
     * Parses a JSON list of order objects into a {@link Cart} list.
     * @param response The root JSON object containing an {@code "orders"} array.
     * @return A list of partially-populated {@link Cart} records.
     */
    public static List<Cart> parseOrders(JSONObject response) {
        // Holds orders in response order; it is returned even when parsing stops partway.
        List<Cart> cartHistoryList = new ArrayList<>();
        try {
            // A missing "orders" key throws here, is caught below, and yields an empty list.
            JSONArray orderArray = response.getJSONArray("orders");
            for (int i = 0; i < orderArray.length(); i++) {
                JSONObject ordObj = orderArray.getJSONObject(i);
                Cart cart = new Cart();
                // Each getString or Float.valueOf failure ends the whole loop, so a malformed
                // order drops itself and every order after it, keeping only those parsed before
                // it.
                cart.setNotes(ordObj.getString("order_id"));
                cart.setMessage(ordObj.getString("order_name"));
                cart.setSubtotal(Float.valueOf(ordObj.getString("total_price")));
                String date = ordObj.getString("created_at");
                // Keeps only the text before the first "T" of the timestamp, i.e. the date part of
                // an ISO-style value; a value without "T" is stored whole.
                cart.setKey(date.split("T")[0]);
                cart.setTitle(ordObj.getString("financial_status"));
                cart.setUrl(ordObj.getString("order_status_url"));
                cartHistoryList.add(cart);
            }
        } catch (Exception e) {
            // Failures are only printed; callers cannot tell a partial list from a complete one.
            e.printStackTrace();
        }
        return cartHistoryList;
    }

    // -----------------------------------------------------------------------
    // Single product (Shopify format)
    // -----------------------------------------------------------------------

    /**
     * Parses a complete Shopify product JSON object into a {@link CartItem}.
     * @param j The JSON response containing a {@code "product"} object.
     * @return A fully-populated {@link CartItem}, or {@code null} on error.
     */
    public static CartItem parseProduct(JSONObject j) {
        // Any exception not caught by an inner block falls through to the outer catch, which
        // returns null for the whole product.
        try {
            JSONObject pj = j.getJSONObject("product");
            CartItem item = new CartItem();
            item.setProductName(String.valueOf(Html.fromHtml(pj.getString("title"))));
            // The image lookup has its own try so that a malformed "image" value leaves
            // optionString empty instead of failing the product.
            try {
                if (pj.has("image")) {
                    item.setOptionString(pj.getJSONObject("image").getString("src"));
                } else {
                    item.setOptionString("");
                }
            } catch (JSONException e) {
                item.setOptionString("");
            }
            item.setImageUrl(pj.getString("body_html"));
            if (pj.has("vendor")) item.setTitle(pj.getString("vendor"));
            else item.setTitle("");

            // "tags" may arrive as an array, stored as its JSON text, or as a plain string, which
            // the catch handles.
            if (pj.has("tags")) {
                try {
                    item.tagList = pj.getJSONArray("tags").toString();
                } catch (JSONException e) {
                    item.tagList = pj.getString("tags");
                }
            } else item.tagList = "";

            if (pj.has("overlay_image")) {
                item.selectedOption = new CartItem.SelectedOption(pj.getString("overlay_image"));
            }
            if (pj.has("product_type")) item.setOptionsText(pj.getString("product_type"));
            else item.setOptionsText("");
            // Without "sub_title", the description falls back to the body_html value stored just
            // above.
            if (pj.has("sub_title")) item.setDescription(pj.getString("sub_title"));
            else item.setDescription(item.getImageUrl());

            item.setProductId(pj.getString("id"));
            item.setAvailable(true);
            item.setProductHandle(pj.getString("handle"));

            JSONArray variants = pj.getJSONArray("variants");
            List<VariantOption> options = new ArrayList<>();
            // First in-stock variant, used to preselect matching option values
            VariantOption firstInStock = null;

            // Each variant is parsed in its own try, so a bad variant is skipped and the rest are
            // still added.
            for (int v = 0; v < variants.length(); v++) {
                try {
                    JSONObject co = variants.getJSONObject(v);
                    VariantOption option = new VariantOption();
                    // A numeric id becomes its decimal text, e.g. 42 becomes "42". Non-numeric ids
                    // are read as strings, and this label is later compared with image
                    // variant_ids.
                    try {
                        option.setLabel(String.valueOf(co.getLong("id")));
                    } catch (Exception ex) {
                        option.setLabel(co.getString("id"));
                    }
                    option.setCode(co.getString("title"));
                    option.setWeight(Float.valueOf(co.getString("price")));
                    // When compare_at_price is absent or JSON null, the regular price equals the
                    // sale price.
                    if (!co.isNull("compare_at_price") && co.has("compare_at_price")) {
                        option.setPriceAdjustment(Float.valueOf(co.getString("compare_at_price")));
                    } else {
                        option.setPriceAdjustment(option.getWeight());
                    }
                    // Without an inventory_management key, this step sets no stock.
                    if (co.has("inventory_management")) {
                        if (co.getString("inventory_management").equals("shopify")) {
                            if (co.getString("inventory_policy").equals("continue")) {
                                // Variants that keep selling when out of stock, or whose inventory
                                // is not tracked here, get AppResources.untrackedStockQuantity as their
                                // stock ceiling.
                                option.setStock(AppResources.untrackedStockQuantity);
                            } else {
                                // Stock is tracked only when Shopify manages inventory and the
                                // policy is not "continue"; a non-integer quantity throws and
                                // drops this variant.
                                option.setStock(Integer.valueOf(co.getString("inventory_quantity")));
                            }
                        } else {
                            option.setStock(AppResources.untrackedStockQuantity);
                        }
                    }

                    try {
                        if (!co.isNull("barcode")) option.sku = co.getString("barcode");
                        if (!co.isNull("sku")) option.imageUrl = co.getString("sku");
                        if (co.has("variant_message")) option.colorHex = co.getString("variant_message");
                    } catch (Exception e) { e.printStackTrace(); }

                    // Selected marks a variant that is in stock; the first such variant is
                    // remembered only when AppConfig.enableOffline is set.
                    if (option.getStock() > 0) {
                        option.setSelected(true);
                        if (firstInStock == null && AppConfig.enableOffline) {
                            firstInStock = option;
                        }
                    } else {
                        option.setSelected(false);
                    }
                    options.add(option);
                } catch (Exception e) { e.printStackTrace(); }
            }

            item.setOptions(options);
            try {
                if (pj.has("sizechart"))
                    item.setNote(pj.getString("sizechart"));
            } catch (Exception e) { e.printStackTrace(); }

            // Form fields ---------------------------------------------------
            if (options.size() > 0) item.setProductType(options.get(0).getCode());
            else item.setProductType("");

            JSONArray optionsJA = pj.getJSONArray("options");
            List<FormField> fields = new ArrayList<>();
            // Each "options" entry becomes a picker field; a "type" of "textarea" switches it to
            // text input, and the custom_option flags override required, read-only and visible.
            for (int a = 0; a < optionsJA.length(); a++) {
                FormField formField = new FormField();
                JSONObject oj = optionsJA.getJSONObject(a);
                formField.setName(oj.getString("name"));
                formField.setType(FormField.FieldType.GENERAL_PICKER);
                formField.setReadOnly(true);
                if (oj.has("custom_option")) {
                    formField.setRequired(oj.getBoolean("custom_option"));
                    if (oj.has("required"))
                        formField.setReadOnly(oj.getBoolean("required"));
                    if (oj.has("affects_pricing"))
                        formField.setVisible(oj.getBoolean("affects_pricing"));
                }
                if (oj.has("type")) {
                    formField.setPlaceholder(oj.getString("type"));
                    if (formField.getPlaceholder().equals("textarea"))
                        formField.setType(FormField.FieldType.TEXT_INPUT);
                }
                fields.add(formField);

                for (int b = 0; b < oj.getJSONArray("values").length(); b++) {
                    FieldOption fv = new FieldOption();
                    fv.setName(oj.getJSONArray("values").get(b).toString());
                    // Whether a value is added depends on whether it contains a space and a plus
                    // and on AppConfig.showNotifications.
                    if (!fv.getName().contains(" ")
                            || !fv.getName().contains("+")
                            || !AppConfig.showNotifications) {
                        formField.addOption(fv);
                        if (firstInStock != null) {
                            try {
                                // Only the first matching value becomes the parent option. For the
                                // variant title "Red / M", the value "Red" matches in the colour
                                // field and "M" matches in the size field.
                                if (formField.getParentOption() == null
                                        && firstInStock.code.toLowerCase().contains(fv.getName().toLowerCase())) {
                                    formField.setParentOption(fv);
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                    }
                }

                // Priced values replace the plain value list only for visible, required fields,
                // and only when at least one parses.
                if (formField.isVisible() && formField.isRequired()) {
                    try {
                        if (oj.has("priced_custom_option_values")) {
                            List<FieldOption> pricedOptions = new ArrayList<>();
                            JSONArray ja = oj.getJSONArray("priced_custom_option_values");
                            for (int q = 0; q < ja.length(); q++) {
                                JSONObject screenOption = (JSONObject) ja.get(q);
                                FieldOption option = new FieldOption();
                                option.setCode(screenOption.getString("id"));
                                option.setSalePrice((float) screenOption.getDouble("price"));
                                option.setPrice((float) screenOption.getDouble("price"));
                                option.setName(screenOption.getString("option_value"));
                                // A positive price is appended to the label as "name (+formatted
                                // price)"; zero-priced values keep their plain name.
                                if (option.getPrice() > 0) {
                                    option.setName(String.format("%s (+%s)",
                                            option.getName(), PriceFormatter.formatPrice(option.getPrice(), true)));
                                }
                                option.setOutOfStock(true);
                                option.setValues(new ArrayList<>());
                                CartItem temp = CartItem.fromJson(screenOption);
                                option.setProduct(temp);
                                pricedOptions.add(option);
                            }
                            if (pricedOptions.size() > 0) {
                                formField.setOptions(pricedOptions);
                            }
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                }
                // The first option, whether plain or priced, is also registered as the field's
                // sub-option.
                if (formField.getOptions().size() > 0)
                    formField.addSubOption(formField.getOptions().get(0));
            }

            // Stock mapping -------------------------------------------------
            if (fields.size() == 1) {
                try {
                    int count1 = 0;
                    for (FieldOption option : fields.get(0).getOptions()) {
                        for (VariantOption variant : options) {
                            try {
                                // Titles are matched case-insensitively; count1 is the index of
                                // the current option, so the matching variant's selected flag,
                                // stock text, image list, price and compare price are written onto
                                // that option.
                                if (variant.getCode().equalsIgnoreCase(option.getName())) {
                                    fields.get(0).getOptions().get(count1).setOutOfStock(variant.isSelected());
                                    fields.get(0).getOptions().get(count1).setImage(variant.getStock().toString());
                                    fields.get(0).getOptions().get(count1).setValues(variant.values);
                                    fields.get(0).getOptions().get(count1).setPrice(variant.getWeight());
                                    fields.get(0).getOptions().get(count1).setSalePrice(variant.getPriceAdjustment());
                                    if (AppConfig.showPrices) {
                                        boolean selected = variant.selected;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("exception", e.getMessage());
                            }
                        }
                        // count1 advances once per option, keeping it in step with the outer loop.
                        count1 += 1;
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
            // end stock mapping ---------------------------------------------

            item.setFormFields(fields);

            // Product options (images) --------------------------------------
            JSONArray imgArray = pj.getJSONArray("images");
            List<CartItem.ProductOption> productOptions = new ArrayList<>();
            // Each image becomes a ProductOption whose name is its src; a null alt becomes an
            // empty value.
            for (int imgCount = 0; imgCount < imgArray.length(); imgCount++) {
                JSONObject imgJ = imgArray.getJSONObject(imgCount);
                CartItem.ProductOption productOption = new CartItem.ProductOption();
                productOption.name = imgJ.getString("src");
                try {
                    if (imgJ.has("alt")) {
                        if (imgJ.isNull("alt")) {
                            productOption.value = "";
                        } else {
                            productOption.value = imgJ.getString("alt");
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
                productOptions.add(productOption);
                try {
                    if (imgJ.has("variant_ids")) {
                        JSONArray variantIds = imgJ.getJSONArray("variant_ids");
                        for (VariantOption variant : options) {
                            // Each id of the array must equal the variant's id in full.
                            for (int idCount = 0; idCount < variantIds.length(); idCount++) {
                                // Both sides are compared as text, so the numeric id 42 in
                                // variant_ids matches the label "42" set from the variant's id.
                                if (variantIds.getString(idCount).equals(variant.getLabel()))
                                    variant.addValue(imgJ.getString("src"));
                            }
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
            item.productOptions = productOptions;
            // end product options -------------------------------------------

            if (item.optionString.length() == 0 && item.productOptions.size() > 0) {
                item.optionString = item.productOptions.get(0).name;
            }
            if (variants.length() > 0)
                item.setSelected(true);
            // A lone "Default Title" variant means the product has no real choices: its id, stock
            // and availability move onto the item, and its variant list is cleared.
            if (item.getOptions().size() == 1) {
                if (item.getOptions().get(0).getCode().equalsIgnoreCase("Default Title")
                        || item.getOptions().get(0).getCode().equals("Default")) {
                    item.setVariantId(item.getOptions().get(0).getLabel());
                    item.setProductType("");
                    item.setMaxOrderQuantity(item.getOptions().get(0).getStock());
                    item.setAvailable(item.getOptions().get(0).isSelected());
                    item.setOptions(new ArrayList<VariantOption>());
                    // With AppConfig.isSearchOpen, only single-value "Title" fields are removed;
                    // otherwise all form fields are dropped.
                    if (AppConfig.isSearchOpen) {
                        List<FormField> formFields2 = new ArrayList<>(item.formFields);
                        for (FormField formField : formFields2) {
                            if (formField.getName().equalsIgnoreCase("Title")
                                    && formField.getOptions().size() == 1) {
                                item.formFields.remove(formFields2.indexOf(formField));
                            }
                        }
                    } else {
                        item.setFormFields(new ArrayList<FormField>());
                    }
                }
            }
            // This reads the local options list, so it still works after the item's own list was
            // cleared above. With no variants it throws, and the method returns null.
            item.setPrice(options.get(0).getWeight());
            item.setRegularPrice(options.get(0).getPriceAdjustment());
            item.setCategory(options.get(0).getImageUrl());
            item.variantLabel = options.get(0).colorHex;
            // Quantity tiers are built only when AppConfig.showNotifications is set, after price
            // and options are final.
            if (AppConfig.showNotifications)
                item.setBundles(VariantResolver.buildQuantityTiers(item));
            if (pj.has("dispatchTime"))
                item.setFulfillment(pj.getString("dispatchTime"));
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // -----------------------------------------------------------------------
    // Product list
    // -----------------------------------------------------------------------

    /**
     * Parses a JSON array of products into a list of {@link CartItem}.
     * @param jsonProducts The root JSON object containing a {@code "products"} array.
     * @return A list of fully-populated {@link CartItem} objects, or {@code null}
     *         when a product has a null {@code "published_at"}.
     */
    public static List<CartItem> parseProducts(JSONObject jsonProducts) {
        List<CartItem> products = new ArrayList<>();
        try {
            // A response without "products" yields an empty list rather than null.
            if (!jsonProducts.has("products"))
                return products;
            JSONArray pja = jsonProducts.getJSONArray("products");
            for (int i = 0; i < pja.length(); i++) {
                try {
                    JSONObject po = (JSONObject) pja.get(i);
                    // One product whose published_at is JSON null makes the whole call return
                    // null, discarding products already collected.
                    if (po.has("published_at") && po.isNull("published_at")) {
                        return null;
                    }
                    // Each entry is wrapped as {"product": entry}, the shape parseProduct expects.
                    CartItem product = parseProduct(new JSONObject().put("product", po));
                    if (product != null) {
                        // Recomputes the regular price only when the application's database helper
                        // exists.
                        if (MyApplication.getInstance().databaseHelper != null) {
                            if (product.getOptions().size() > 0) {
                                // Resets the product type from the first variant; a collapsed
                                // default variant leaves no options, so the type becomes empty.
                                product.setProductType(product.getOptions().get(0).getCode());
                            } else {
                                product.setProductType("");
                            }
                            product.setRegularPrice(PriceCalculator.calculateRegularPrice(product,
                                    MyApplication.getInstance().databaseHelper));
                        }
                        // Unavailable products are kept only when AppConfig.enableSocial is off.
                        if (product.isAvailable() || !AppConfig.enableSocial) {
                            products.add(product);
                        }
                    }
                } catch (Exception e) {
                    // Per-entry failures skip just that product and the loop continues.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }
}

/*
 * Turns WooCommerce REST JSON into CartItem objects. parseProducts builds a sorted list from a
 * "products" array, and parseProduct builds one detailed item from a "product" object, including
 * image options, related ids as tags, attribute form fields and in-stock variants. Both map JSON
 * fields onto setters whose names differ from the fields: rating_count goes into quantity,
 * average_rating into weight, and the categories array's JSON text into thumbnail. Errors are
 * logged with printStackTrace and handled per field group: some fall back to defaults, while
 * others drop the item or the whole result.
 */
package app.product.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cart.model.CartItem;
import app.cart.model.FieldOption;
import app.cart.model.FormField;
import app.cart.model.VariantOption;

public class WooCommerceProductParser {

    /**
     * Shared across calls: each parseProducts call replaces it with a new list and returns that
     * same list.
     */
    static ArrayList<CartItem> products;

    public static ArrayList<CartItem> parseProducts(JSONObject jsonObject) {

        products = new ArrayList<>();

        try {

            // Without a products array the JSONException is caught below and the result is an
            // empty list.
            JSONArray productArray = jsonObject.getJSONArray("products");

            try {

                for (int i = 0; i < productArray.length(); i++) {

                    JSONObject productObject = productArray.getJSONObject(i);

                    CartItem product = new CartItem();

                    try {

                        // A failure here, such as a price of "" making parseFloat throw, stops
                        // this block at that field. Fields set before it keep their values, the
                        // rest keep CartItem's defaults, and parsing continues with the
                        // variations.
                        product.setProductName(productObject.getString("name"));
                        product.setProductId(String.valueOf(productObject.getInt("id")));
                        product.setPrice(Float.parseFloat(productObject.getString("price")));
                        product.setQuantity(productObject.getInt("rating_count"));
                        product.setWeight(Float.parseFloat(productObject.getString("average_rating")));
                        product.setThumbnail(productObject.getJSONArray("categories").toString());

                        // The image comes from featured_src when present, otherwise from the first
                        // entry of images. With neither, it stays unset.
                        if (productObject.has("featured_src"))
                            product.setOptionString(productObject.getString("featured_src"));
                        else {

                            if (productObject.getJSONArray("images").length() > 0)
                                product.setOptionString(productObject.getJSONArray("images").getJSONObject(0).getString("src"));
                        }

                        product.setTitle("");

                        product.setAvailable(productObject.getBoolean("in_stock"));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This read is outside any inner try. A product without a variations array
                    // throws to the outer catch, which ends the loop, so the products added so far
                    // are returned unsorted.
                    JSONArray variationArray = productObject.getJSONArray("variations");

                    if (variationArray.length() > 0) {

                        JSONObject priceObject = variationArray.getJSONObject(0);

                        try {

                            // Only the first variation is read, and its price fills in only when
                            // the product's own price is zero. If either value fails to parse,
                            // both prices become 0, which drops the product below.
                            product.setRegularPrice(Float.parseFloat(priceObject.getString("regular_price")));

                            if (product.getPrice() == 0)
                                product.setPrice(Float.parseFloat(priceObject.getString("price")));
                        }
                        catch (Exception e) {

                            product.setRegularPrice(0f);
                            product.setPrice(0f);
                        }

                    } else {
                        product.setRegularPrice(0f);
                    }

                    // Products without a price are left out of the list
                    if (product.getPrice() == 0)
                        continue;

                    try {
                        // Keeps only the digits of the sku, e.g. "AB-12-3" becomes "123". A
                        // missing sku gives an empty category.
                        product.setCategory(productObject.getString("sku").replaceAll("\\D+",""));
                    }
                    catch (Exception e) {

                        product.setCategory("");
                    }

                    products.add(product);
                }

                // Orders by CartItem's natural ordering.
                Collections.sort(products);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return products;
    }

    /**
     * Parses one product; returns null if "product" is null, a required field is missing or not a
     * number where one is needed, or the images or related-id arrays are malformed.
     */
    public static CartItem parseProduct(JSONObject jsonObject) {

        JSONObject productObject = null;
        JSONArray variationArray = null;
        CartItem product = new CartItem();

        try {

            // A missing or JSON-null product yields null before any field is read.
            if (jsonObject.isNull("product"))
                return null;

            productObject = jsonObject.getJSONObject("product");

            product.setProductName(productObject.getString("name"));
            product.setProductId(String.valueOf(productObject.getInt("id")));
            product.setImageUrl(productObject.getString("description"));
            product.setOptionValue(productObject.getString("permalink"));
            product.setTitle("");
            product.setAvailable(productObject.getBoolean("in_stock"));
            product.setThumbnail(productObject.getJSONArray("categories").toString());
            product.setQuantity(productObject.getInt("rating_count"));
            product.setWeight(Float.parseFloat(productObject.getString("average_rating")));

            // Any missing field or unparsable number among these, e.g. an average_rating of "" or
            // a non-integer id, makes the whole method return null.
            product.setPrice(Float.parseFloat(productObject.getString("price")));
            product.setCartQuantity(1);

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }

        try {

            variationArray = productObject.getJSONArray("variations");

            // The regular price comes from the first variation, and its sale_price replaces a zero
            // product price. If the variation values fail, or there are no variations, the
            // product-level regular_price is used, with an empty string meaning 0. A missing
            // product regular_price is only logged.
            if (variationArray.length() > 0) {

                try {

                    if (variationArray.length() > 0) {

                        JSONObject variationObject = variationArray.getJSONObject(0);
                        product.setRegularPrice(Float.parseFloat(variationObject.getString("regular_price")));

                        if (product.getPrice() == 0)
                            product.setPrice(Float.parseFloat(variationObject.getString("sale_price")));
                    }
                }
                catch (Exception e) {

                    String regularPriceValue = productObject.getString("regular_price");

                    if (regularPriceValue.length() > 0)
                        product.setRegularPrice(Float.parseFloat(regularPriceValue));
                    else
                        product.setRegularPrice(0f);
                }
            }
            else {

                String regularPriceValue = productObject.getString("regular_price");

                if (regularPriceValue.length() > 0)
                    product.setRegularPrice(Float.parseFloat(regularPriceValue));
                else
                    product.setRegularPrice(0f);
            }
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        try {

            // Each image src becomes a ProductOption in array order. An entry without src returns
            // null for the whole product.
            JSONArray imageArray = productObject.getJSONArray("images");
            ArrayList<CartItem.ProductOption> productOptionList = new ArrayList<>();

            for (int i = 0; i < imageArray.length(); i++) {

                String imageUrl = imageArray.getJSONObject(i).getString("src");
                CartItem.ProductOption option = new CartItem.ProductOption(imageUrl);
                productOptionList.add(option);
            }

            product.setProductOptions(productOptionList);
        }
        catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        try {

            product.setCategory(productObject.getString("sku").replaceAll("\\D+",""));
        }
        catch (Exception e) {

            product.setCategory("");
        }

        try {

            // Related product ids are stored as string tags, e.g. 42 becomes "42". A non-integer
            // id returns null.
            JSONArray tagArray = productObject.getJSONArray("related_ids");

            for (int i = 0; i < tagArray.length(); i++) {

                product.addTag(String.valueOf(tagArray.getInt(i)));
            }
        }
        catch (JSONException e) {

            e.printStackTrace();
            return null;
        }

        try {

            // Every attribute becomes a read-only form field. Only attributes flagged as variation
            // get their options, each marked out of stock, and a field with options also gets its
            // first option as a sub-option.
            JSONArray attributeArray = productObject.getJSONArray("attributes");
            List<FormField> formFields = new ArrayList<>();

            for (int i = 0; i < attributeArray.length(); i++) {

                FormField formField = new FormField();

                JSONObject attributeObject = attributeArray.getJSONObject(i);

                formField.setName(attributeObject.getString("name"));
                formField.setReadOnly(true);

                formFields.add(formField);

                if (attributeObject.getBoolean("variation")) {

                    for (int j = 0; j < attributeObject.getJSONArray("options").length(); j++) {

                        FieldOption fieldOption = new FieldOption();
                        fieldOption.setName(attributeObject.getJSONArray("options").get(j).toString());
                        fieldOption.setOutOfStock(true);

                        formField.addOption(fieldOption);
                    }
                }

                if (formField.getOptions().size() > 0)
                    formField.addSubOption(formField.getOptions().get(0));
            }

            product.setFormFields(formFields);

            ArrayList<String> attributeOptionArray = new ArrayList<>();
            variationArray = productObject.getJSONArray("variations");

            List<VariantOption> variantOptionList = new ArrayList<>();

            // A variation that fails to parse, e.g. one without stock_quantity, is skipped while
            // the rest are still read.
            for (int i = 0; i < variationArray.length(); i++) {

                try {

                    JSONObject variationObject = variationArray.getJSONObject(i);
                    VariantOption option = new VariantOption();
                    option.setLabel(String.valueOf(variationObject.getLong("id")));

                    // Weight holds the variation price, and price adjustment holds its regular
                    // price, falling back to the price when regular_price is JSON null.
                    option.setWeight(Float.valueOf(variationObject.getString("price")));

                    if (variationObject.isNull("regular_price"))
                        option.setPriceAdjustment(option.getWeight());
                    else
                        option.setPriceAdjustment(Float.valueOf(variationObject.getString("regular_price")));

                    // A stock_quantity of -1 is stored as 100.
                    if (variationObject.getInt("stock_quantity") != -1)
                        option.setStock(variationObject.getInt("stock_quantity"));
                    else
                        option.setStock(100);

                    // Only variations with positive stock are added to the list. Their code joins
                    // the attribute option values with " / ", e.g. "Red / Large". Variations with
                    // zero or negative stock are marked unselected and left out.
                    if (option.getStock() > 0) {

                        try {

                            option.setSelected(true);
                            String optionName = "";

                            for (int j = 0; j < variationObject.getJSONArray("attributes").length(); j++) {

                                if (optionName.length() > 0)
                                    optionName = optionName + " / ";

                                optionName = optionName + variationObject.getJSONArray("attributes").getJSONObject(j).getString("option");
                            }

                            option.setCode(optionName);
                            variantOptionList.add(option);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {

                        try {

                            option.setSelected(false);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                   }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If reading attributes or variations throws, the catch below logs it and this line is
            // skipped. Form fields are then set only if the attributes were read completely.
            product.setOptions(variantOptionList);
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        return product;
    }
}

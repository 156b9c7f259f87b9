/*
 * Turns store product JSON, read with org.json, into CartItem models with nested lists of
 * FormField, FieldOption, Discount, Rating and image ProductOption objects. One entry point reads
 * a single detailed product under the "product" key; the other two read a "products" array into
 * lists, one with select options and images, the other with only id, name, thumbnail, stock and
 * price. All three first try "special" as a boolean and, when that read throws, parse it as the
 * sale price. The methods are static and keep no state, but read global flags in AppConfig and
 * AppResources to decide which options or products are dropped.
 */
package app.product.json;

import android.os.Build;
import android.text.Html;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.CartItem;
import app.cart.model.Discount;
import app.cart.model.FieldOption;
import app.cart.model.FormField;
import app.cart.model.Rating;

import app.crash.reporting.CrashReporter;

import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods, so callers use it without creating an instance.
 */
public class KartRocketProductParser {

    /**
     * Builds one CartItem from the object under "product", returning null when the id is absent,
     * JSON null or the text "null", or when the "product" lookup itself fails.
     */
    public static CartItem parseProduct(JSONObject jsonObject) {

        // Stays null until the id check passes; once assigned, any later exception still returns
        // this partly filled item from the outer catch.
        CartItem product = null;
        ArrayList<Discount> discounts = new ArrayList<>();
        try {

            JSONObject jsonObject1 = (JSONObject) jsonObject.get("product");

            // Both checks are needed because the API may send a real JSON null or the four-letter
            // string "null" for a missing id.
            if (!jsonObject1.isNull("id") && !jsonObject1.getString("id").equals("null")) {
                product = new CartItem();
                product.setProductId(jsonObject1.getString("id"));

                // Html.fromHtml turns entities such as &amp; in the name into plain characters
                // before it is stored.
                product.setProductName(String.valueOf(Html.fromHtml(jsonObject1.getString("name"))));
                product.setImageUrl(jsonObject1.getString("description"));
                product.setProductCode(jsonObject1.getString("model"));
                product.setCategory(jsonObject1.getString("sku"));
                // The list price is always set from "price", while the selling price below depends
                // on "special".
                product.setRegularPrice(PriceFormatter.parsePrice(jsonObject1.getString("price")));
                try {
                    // With org.json, getBoolean accepts true, false or their string forms and
                    // throws on anything else, so a price string such as "12.50" lands in the
                    // catch; a true value leaves the price unset.
                    if (!jsonObject1.getBoolean("special")) {
                        product.setPrice(PriceFormatter.parsePrice(jsonObject1.getString("price")));
                    }
                } catch (Exception e) {
                    // Reached when "special" holds a price string, e.g. "12.50", which becomes the
                    // selling price.
                    product.setPrice((PriceFormatter.parsePrice(jsonObject1.getString("special"))));

                }

                product.setOptionString(jsonObject1.getString("image"));
                // Each entry of "images" becomes one ProductOption, after the optional URL rewrite
                // below.
                JSONArray jsonImageArray = jsonObject1.getJSONArray("images");

                ArrayList<CartItem.ProductOption> productOptions = new ArrayList<>();

                for (int l = 0; l < jsonImageArray.length(); l++) {
                    String optionName = jsonImageArray.get(l).toString();

                    // The host offset is kept so the rewrite can cut the URL from the host onward.
                    Integer index = optionName.indexOf("store-media.example");
                    // Images from the storage host are served through the Cloudinary fetch proxy
                    if (index > -1 && optionName.contains("res.cloudinary") ) {
                        try {
                            // Drops everything before the host; for
                            // ".../fetch/https%3A%2F%2Fstore-media.example%2Fa.jpg" this keeps
                            // "store-media.example%2Fa.jpg".
                            String urlPart = optionName.substring(index);
                            // Decoding the example gives "store-media.example/a.jpg", a bare host
                            // and path with no scheme.
                            String decodedUrl = URLDecoder.decode(urlPart, "UTF-8");

                            String imageUrl2 = "http://res.cloudinary.com/demo-store/image/fetch/"+"http://"+decodedUrl;
                            productOptions.add(new CartItem.ProductOption(imageUrl2));
                        } catch (UnsupportedEncodingException e) {
                            // If decoding fails, the image URL is kept exactly as received.
                            productOptions.add(new CartItem.ProductOption(optionName));
                        }
                    }
                    else{
                        productOptions.add(new CartItem.ProductOption(optionName));
                    }
                }
                product.setProductOptions(productOptions);
                product.setTitle((jsonObject1.getString("manufacturer")));

                product.setImageUrl(jsonObject1.getString("description"));
                product.setVendor(jsonObject1.getString("points"));
                product.setSku(jsonObject1.getString("reward"));

                // A "null" manufacturer string is shown as "-" instead.
                if ((product.getTitle()).equals("null")) product.setTitle("-");

                // A non-numeric quantity throws here and ends parsing through the outer catch,
                // leaving later fields unset on the returned item.
                int max_quantity = Integer.parseInt(jsonObject1.getString("quantity"));
                if(max_quantity > 0){
                    product.setAvailable(true);
                }else{
                    product.setAvailable(false);
                }
                // The raw count is kept as the order limit, so zero or a negative value also marks
                // the item unavailable.
                product.setMaxOrderQuantity(max_quantity);


                ArrayList<Discount> productDiscounts = new ArrayList<>();
                // Every attribute in every group becomes one Discount whose name and description
                // are the HTML-decoded "name" and "text".
                JSONArray attributeGroups = jsonObject1.getJSONArray("attribute_groups");
                for (int j = 0; j < attributeGroups.length(); j++) {
                    JSONObject rowObjLevel = attributeGroups.getJSONObject(j);

                    JSONArray attributes = rowObjLevel.getJSONArray("attribute");
                    for (int k = 0; k < attributes.length(); k++) {
                        Discount discount = new Discount();
                        JSONObject rowObjLevel1 = (JSONObject) attributes.get(k);

                        // From Android N onward the two-argument fromHtml is used with legacy
                        // mode; older versions only have the one-argument form.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            discount.setName(Html.fromHtml(rowObjLevel1.getString("name"), Html.FROM_HTML_MODE_LEGACY).toString());

                        }else {
                            discount.setName(Html.fromHtml(rowObjLevel1.getString("name")).toString());

                        }

                        if (rowObjLevel1.getString("text") != null) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                discount.setDescription(Html.fromHtml(rowObjLevel1.getString("text"), Html.FROM_HTML_MODE_LEGACY).toString());
                            }else {
                                discount.setDescription(Html.fromHtml(rowObjLevel1.getString("text")).toString());
                            }
                        } else {
                            discount.setDescription("");
                        }
                        productDiscounts.add(discount);
                        product.setDiscounts(productDiscounts);

                    }


                }

                // Bundles

                ArrayList<Rating> bundleList = new ArrayList<Rating>();
                // Each "discounts" entry is a quantity tier stored as a Rating, with the count as
                // the quantity and the average as the tier price.
                JSONArray discountArray = jsonObject1.getJSONArray("discounts");


                for (int l = 0; l < discountArray.length(); l++) {
                    Rating bundle = new Rating();
                    JSONObject jsonObjectBundle = (JSONObject) discountArray.get(l);


                    // Quantity arrives as a string and is parsed, so a non-numeric value aborts
                    // the rest of the product.
                    bundle.setCount(Integer.parseInt(jsonObjectBundle.getString("quantity")));
                    bundle.setAverage(PriceFormatter.parsePrice(jsonObjectBundle.getString("price")));

                    bundleList.add(bundle);
                }
                product.setBundles(bundleList);


                ArrayList<FormField> formFields = new ArrayList<FormField>();
                // Each "options" entry becomes one FormField; its option_id is stored as the label
                // and product_option_id as the hint.
                JSONArray jsonArrayOptions = jsonObject1.getJSONArray("options");

                for (int j = 0; j < jsonArrayOptions.length(); j++) {
                    JSONObject jsonObjectOption = jsonArrayOptions.getJSONObject(j);
                    FormField formTemp = new FormField();

                    formTemp.setName(jsonObjectOption.getString("name"));
                    formTemp.setLabel(jsonObjectOption.getString("option_id"));
                    formTemp.setHint(jsonObjectOption.getString("product_option_id"));

                    // Read only to fail early when the field is missing
                    jsonObjectOption.getString("required");
                    // The type string picks the field kind; "textarea" and "text" share one kind,
                    // as do "select" and "radio".
                    String type = jsonObjectOption.getString("type");

                    if (type.equals("textarea") || type.equals("text")) {
                        formTemp.setType(FormField.FieldType.TEXT_INPUT);
                    } else if (type.equals("select") || type.equals("radio")) {

                        formTemp.setType(FormField.FieldType.GENERAL_PICKER);
                    } else if (type.equals("datetime")) {
                        formTemp.setType(FormField.FieldType.DATE_TIME_PICKER);
                    } else if (type.equals("checkbox")) {
                        formTemp.setType(FormField.FieldType.CHECK_BOX);
                    } else if (type.equals("date")) {
                        formTemp.setType(FormField.FieldType.DATE);
                    } else if (type.equals("image")) {
                        formTemp.setType(FormField.FieldType.IMAGE);
                    } else {
                        // Types not listed above are skipped entirely, so no FormField is added
                        // for them.
                        continue;
                    }
                    // Any "required" value other than "0" sets the read-only flag, e.g. "1" gives
                    // true.
                    formTemp.setReadOnly(!jsonObjectOption.getString("required").equals("0"));

                    ArrayList<FieldOption> options = new ArrayList<FieldOption>();
                    // Only these four types carry an "option_value" list; text, date and datetime
                    // fields get no options.
                    if (type.equals("radio") || type.equals("select") || type.equals("checkbox") || type.equals("image")) {
                        JSONArray optionsArray = jsonObjectOption.getJSONArray("option_value");
                        for (int k = 0; k < optionsArray.length(); k++) {
                            JSONObject jsonObjectOption1 = optionsArray.getJSONObject(k);


                            FieldOption fieldOption = new FieldOption();

                            // Each option value keeps its HTML-decoded name, its image as a
                            // one-item list, and its ids and price prefix in the code, description
                            // and label slots.
                            fieldOption.setName(String.valueOf(Html.fromHtml(jsonObjectOption1.getString("name"))));
                            ArrayList<String> image = new ArrayList<String>();
                            image.add(jsonObjectOption1.getString("image"));
                            fieldOption.setValues(image);
                            fieldOption.setCode(jsonObjectOption1.getString("option_value_id"));
                            fieldOption.setDescription(jsonObjectOption1.getString("product_option_value_id"));
                            fieldOption.setLabel(jsonObjectOption1.getString("price_prefix"));

                            // The stock count string is stored in the image slot and parsed on the
                            // next line.
                            fieldOption.setImage(jsonObjectOption1.getString("quantity"));

                            // A quantity above zero, e.g. "3", passes true to setOutOfStock; a
                            // non-numeric quantity throws and ends the product.
                            fieldOption.setOutOfStock(Integer.parseInt(fieldOption.getImage()) > 0);

                            // Only options meeting this stock or price-visibility test are added
                            // to the field; the others are dropped.
                            if (!fieldOption.isInStock() || !AppConfig.showPrices) {
                                try {
                                    // A false "price" means no surcharge, so the option price is
                                    // 0; a true value leaves it unset.
                                    if (!jsonObjectOption1.getBoolean("price")) {
                                        fieldOption.setPrice(0.0f);
                                    }
                                } catch (Exception e) {
                                    // A price string such as "Rs.50" throws in getBoolean, marks
                                    // the field as priced, and is parsed after removing "Rs.".
                                    formTemp.setHasPrice(true);
                                    fieldOption.setPrice((PriceFormatter.parsePrice(jsonObjectOption1.getString("price").replace("Rs.", ""))));
                                }
                                options.add(fieldOption);
                            }
                        }
                        formTemp.setOptions(options);
                    }

                    formFields.add(formTemp);
                }

                product.setFormFields(formFields);


                // Product link and size chart are optional keys, so their absence does not stop
                // parsing.
                if (jsonObject1.has("href")) {
                    product.setOptionValue(jsonObject1.getString("href"));
                }

                if (jsonObject1.has("sizeChart")) {
                    JSONObject sizeChart = jsonObject1.getJSONObject("sizeChart");
                    // The size chart popup text is read only when the chart's status flag is true.
                    if (sizeChart.getBoolean("status")) {
                        JSONObject sizeChartJson = sizeChart.getJSONObject("sizechart");
                        product.setNote(sizeChartJson.getString("sc_popup"));
                    }

                }


            }


        } catch (Exception e) {
            // Errors are printed and sent to the crash reporter, and the method still returns
            // whatever product was built.
            e.printStackTrace();
            CrashReporter.report(e);

        }
        return product;
    }



    /**
     * Reads the "products" array into CartItems that include select options and images.
     */
    public static ArrayList<CartItem> parseProductsWithOptions(JSONObject jObject) {
        /*
            parse json data into product class
         */
        ArrayList<CartItem> products = new ArrayList<>();
        try {

            // If "products" is missing, the outer catch returns an empty list.
            JSONArray jArray = jObject.getJSONArray("products");
            for (int i = 0; i < jArray.length(); i++) {
                // Each product has its own try, so one bad entry is skipped while the rest of the
                // array is still read.
                try {
                    JSONObject oneObject = jArray.getJSONObject(i);

                    CartItem product = new CartItem();
                    product.setProductId(oneObject.getString("id"));
                    product.setProductName(AppUtils.decodeText(oneObject.getString("name")));
                    product.setCategory(oneObject.getString("sku"));

                    product.setOptionString(oneObject.getString("image"));
                    product.setOptionValue(oneObject.getString("href"));
                    // The quantity is used both as the maximum and to decide availability, where
                    // only a count above zero counts as available.
                    product.setMaxQuantity(oneObject.getInt("quantity"));

                    if(oneObject.getInt("quantity") > 0){
                        product.setAvailable(true);
                    }else{
                        product.setAvailable(false);
                    }

                    // When AppResources.enableReviewsAll is set, unavailable products are left out
                    // of the list.
                    if (AppResources.enableReviewsAll && !product.isAvailable()) {
                        continue;
                    }

                    product.setRegularPrice(PriceFormatter.parsePrice(oneObject.getString("price")));
                    try {
                        if (!oneObject.getBoolean("special")) {
                            product.setPrice(PriceFormatter.parsePrice(oneObject.getString("price")));
                        }
                    } catch (Exception e) {

                        // A special that is neither a boolean nor a parsable price falls back to
                        // the list price, so this product still gets a price.
                        try {
                            product.setPrice((PriceFormatter.parsePrice(oneObject.getString("special"))));
                        } catch (Exception e1) {
                            product.setPrice(product.getRegularPrice());
                        }
                    }

                    ArrayList<FormField> formFields = new ArrayList<>();
                    JSONArray jsonArrayOptions = oneObject.getJSONArray("options");

                    for (int j = 0; j < jsonArrayOptions.length(); j++) {
                        JSONObject jsonObjectOption = jsonArrayOptions.getJSONObject(j);
                        FormField formTemp = new FormField();

                        formTemp.setName(jsonObjectOption.getString("name"));
                        formTemp.setLabel(jsonObjectOption.getString("option_id"));
                        formTemp.setHint(jsonObjectOption.getString("product_option_id"));
                        // The raw option type is kept in the placeholder slot and tested below.
                        formTemp.setPlaceholder(jsonObjectOption.getString("type"));
                        // Unlike the single-product parser, only the exact string "1" sets the
                        // read-only flag.
                        formTemp.setReadOnly(jsonObjectOption.getString("required").equals("1"));

                        ArrayList<FieldOption> options = new ArrayList<FieldOption>();
                        // Only "select" options are kept; fields of any other type are built but
                        // never added to the list.
                        if (formTemp.getPlaceholder().equals("select")) {

                            JSONArray optionsArray = jsonObjectOption.getJSONArray("option_value");
                            for (int k = 0; k < optionsArray.length(); k++) {
                                JSONObject jsonObjectOption1 = optionsArray.getJSONObject(k);

                                FieldOption fieldOption = new FieldOption();

                                fieldOption.setName((jsonObjectOption1.getString("name")));
                                fieldOption.setNote((jsonObjectOption1.getString("image")));
                                fieldOption.setCode(jsonObjectOption1.getString("option_value_id"));
                                fieldOption.setDescription(jsonObjectOption1.getString("product_option_value_id"));
                                try {
                                    if (!jsonObjectOption1.getBoolean("price")) {
                                        // A false "price" makes the option cost the product's
                                        // current selling price.
                                        fieldOption.setPrice(product.getPrice());
                                    }
                                } catch (Exception e) {
                                    // A price string such as "Rs.50" is parsed after removing
                                    // "Rs.".
                                    fieldOption.setPrice((PriceFormatter.parsePrice(jsonObjectOption1.getString("price").replace("Rs.",""))));
                                }

                                // Stock count is kept as a string in the image slot, and the
                                // option image goes to the note slot.
                                fieldOption.setImage(jsonObjectOption1.getString("quantity"));
                                fieldOption.setLabel(jsonObjectOption1.getString("price_prefix"));

                                options.add(fieldOption);
                            }

                            formTemp.setOptions(options);
                            formFields.add(formTemp);
                        }
                    }

                    product.setFormFields(formFields);

                    // Image URLs are used as received here, with no rewriting.
                    JSONArray jsonImageArray = oneObject.getJSONArray("images");

                    ArrayList<CartItem.ProductOption> productOptions = new ArrayList<>();
                    for (int l = 0; l < jsonImageArray.length(); l++) {
                        String optionName = jsonImageArray.get(l).toString();

                        productOptions.add(new CartItem.ProductOption(optionName));
                    }

                    product.setProductOptions(productOptions);

                    product.setImageUrl(oneObject.getString("description"));
                    products.add(product);


                } catch (Exception e) {
                    // The failing product is skipped and only printed, with no crash report.
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }



    /**
     * Reads a lightweight product list with id, name, thumbnail, stock and price.
     */
    public static ArrayList<CartItem> parseProductsBasic(JSONObject jObject) {
        ArrayList<CartItem> products = new ArrayList<>();
        // Any failing product stops parsing; the products read so far are returned
        try {
            JSONArray jArray = jObject.getJSONArray("products");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject oneObject = jArray.getJSONObject(i);

                CartItem product = new CartItem();

                product.setProductId(oneObject.getString("product_id"));
                product.setProductName(AppUtils.decodeText(oneObject.getString("name")));


                // A zoom thumbnail without an absolute http or https URL is replaced by the plain
                // "thumb" value.
                String zoomThumb = oneObject.getString("zoom_thumb");
                if (!zoomThumb.contains("http://") && !zoomThumb.contains("https://")) {
                    zoomThumb = oneObject.getString("thumb");
                }
                product.setOptionString(zoomThumb);

                product.setMaxQuantity(oneObject.getInt("quantity"));

                // Only a quantity of exactly 0 is skipped when the flag is on; the maximum
                // quantity is still set above, but the item is never added.
                if (AppResources.enableReviewsAll && oneObject.getInt("quantity") == 0) {
                    continue;
                }


                // Price follows the same special rule as the single-product parser, with no
                // fallback when "special" cannot be parsed.
                product.setRegularPrice(PriceFormatter.parsePrice(oneObject.getString("price")));
                try {
                    if (!oneObject.getBoolean("special")) {
                        product.setPrice(PriceFormatter.parsePrice(oneObject.getString("price")));
                    }
                } catch (Exception e) {
                    product.setPrice((PriceFormatter.parsePrice(oneObject.getString("special"))));
                }

                products.add(product);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty list when "products" is missing, or the products read before the first
        // failing one.
        return products;
    }
}

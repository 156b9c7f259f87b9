/*
 * Turns an OpenCart-style JSON product response into CartItem objects: parseProduct builds one
 * detailed item from a "product" object, and parseProductList builds summary items from a
 * "products" array. Both read keys with org.json getters that throw when a key is missing or has
 * the wrong type. Each method wraps its whole body in one try block, so a failure partway through
 * returns what was built so far rather than failing outright. Prices pass through
 * PriceFormatter.parsePrice, and HTML-encoded text is decoded with Html.fromHtml or
 * AppUtils.decodeText. Many JSON keys feed CartItem setters whose names differ from the key, so
 * check each mapping before changing either side.
 */
package app.product.json;

import android.os.Build;
import android.text.Html;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cart.model.CartItem;
import app.cart.model.AppResources;
import app.cart.model.Discount;
import app.cart.model.FieldOption;
import app.cart.model.FormField;
import app.cart.model.Rating;
import app.crash.reporting.CrashReporter;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;

/**
 * Stateless holder of static parse methods; nothing is shared between calls.
 */
public class OpencartProductParser {
    /**
     * Returns null if the id is absent or if the "product" key is missing, since the item is not
     * yet built then; any later exception is logged and sent to CrashReporter, and the partly
     * filled item is still returned.
     */
    public static CartItem parseProduct(JSONObject jsonObject) {

        CartItem productItem = null;
        ArrayList<FormField> formFields = new ArrayList<FormField>();

        try {
            JSONObject product = (JSONObject) jsonObject.get("product");
            // Both a JSON null and the literal text "null" count as no product, and the method
            // returns before any item is created.
            if(product.isNull("id")||product.getString("id").equals("null")){
                return null;
            }

            productItem = new CartItem();
            productItem.setProductId(product.getString("id"));
            // Html.fromHtml decodes entities, so a name like "Salt &amp; Pepper" is stored as
            // "Salt & Pepper".
            productItem.setProductName(String.valueOf(Html.fromHtml(product.getString("name"))));
            productItem.setImageUrl(product.getString("description"));
            productItem.setProductCode(product.getString("model"));
            productItem.setCategory(product.getString("sku"));
            // The regular price always comes from "price"; the selling price is chosen in the
            // block below.
            productItem.setRegularPrice(PriceFormatter.parsePrice(product.getString("price")));
            // "special" is false when there is no special price, otherwise it holds the price
            try {
                // "special" holds either false or a price string; getBoolean throws on a price
                // string such as "$12.00", and the catch then parses that string as the selling
                // price, while false copies "price" instead.
                if (!product.getBoolean("special")) {
                    productItem.setPrice(PriceFormatter.parsePrice(product.getString("price")));
                }
            } catch (Exception ex) {
                productItem.setPrice(PriceFormatter.parsePrice(product.getString("special")));
            }

            productItem.setOptionString(product.getString("image"));

            // Each gallery entry is stored via toString, so any non-string entry keeps its JSON
            // text.
            JSONArray images = product.getJSONArray("images");

            ArrayList<CartItem.ProductOption> productImages = new ArrayList<>();
            for (int i = 0; i < images.length(); i++) {
                String imageUrl = images.get(i).toString();
                productImages.add(new CartItem.ProductOption(imageUrl));
            }
            productItem.setProductOptions(productImages);
            productItem.setVendor(product.getString("vendor"));
            productItem.setImageUrl(product.getString("description"));
            productItem.setPoints(product.getString("points"));
            productItem.setSku(product.getString("reward"));

            // A JSON null read with getString comes back as the text "null", which is shown as "-"
            // instead.
            if ("null".equals(productItem.getVendor())) {
                productItem.setVendor("-");
            }

            // A non-numeric quantity throws here and ends parsing with the fields set so far; for
            // example "0" marks the item unavailable with a maximum order of 0.
            int quantity = Integer.parseInt(product.getString("quantity"));
            if (quantity > 0) {
                productItem.setAvailable(true);
            } else {
                productItem.setAvailable(false);
            }
            productItem.setMaxOrderQuantity(quantity);

            // All attribute groups are flattened into one Discount list; it is attached only once
            // at least one attribute exists, and every later pass attaches the same list again.
            ArrayList<Discount> discounts = new ArrayList<>();
            JSONArray attribute_groups = product.getJSONArray("attribute_groups");
            for (int k = 0; k < attribute_groups.length(); k++) {
                JSONObject row = attribute_groups.getJSONObject(k);

                JSONArray attributes = row.getJSONArray("attribute");
                for (int i = 0; i < attributes.length(); i++) {
                    Discount ff = new Discount();
                    JSONObject f = (JSONObject) attributes.get(i);
                    // API 24 and later use the flags overload of fromHtml; older devices use the
                    // single-argument form.
                    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        ff.setName(Html.fromHtml(f.getString("name"), Html.FROM_HTML_MODE_LEGACY).toString());
                    } else{
                        ff.setName(Html.fromHtml(f.getString("name")).toString());
                    }
                    if (f.getString("text")!=null) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            ff.setDescription(Html.fromHtml(f.getString("text"), Html.FROM_HTML_MODE_LEGACY).toString());
                        } else {
                            ff.setDescription(Html.fromHtml(f.getString("text")).toString());
                        }
                    } else ff.setDescription("");
                    discounts.add(ff);
                    productItem.setDiscounts(discounts);
                }
            }

            // Each quantity-price tier becomes a Rating, e.g. {"quantity":"10","price":"$8.00"}
            // gives count 10 and average equal to the parsed $8.00.
            ArrayList<Rating> ratings = new ArrayList<>();
            JSONArray discounted = product.getJSONArray("discounts");
            for (int k = 0; k < discounted.length(); k++) {
                Rating rt = new Rating();
                JSONObject row = (JSONObject) discounted.get(k);
                rt.setCount(Integer.parseInt(row.getString("quantity")));
                rt.setAverage(PriceFormatter.parsePrice(row.getString("price")));
                ratings.add(rt);
            }
            productItem.setBundles(ratings);

            // Each product option becomes a FormField: "option_id" goes to the label and
            // "product_option_id" to the hint.
            JSONArray option1 = product.getJSONArray("options");
            for (int x = 0; x < option1.length(); x++) {
                JSONObject row = option1.getJSONObject(x);
                FormField formField = new FormField();
                formField.setName(row.getString("name"));
                formField.setLabel(row.getString("option_id"));
                formField.setHint(row.getString("product_option_id"));
                String option_type = row.getString("type");
                // Any type not listed falls back to GENERAL_PICKER, the same as select and radio.
                if (option_type.equals("textarea")||option_type.equals("text")) {
                    formField.setType(FormField.FieldType.TEXT_INPUT);
                } else if (option_type.equals("select")||option_type.equals("radio")) {
                    formField.setType(FormField.FieldType.GENERAL_PICKER);
                } else if (option_type.equals("datetime")) {
                    formField.setType(FormField.FieldType.DATE_TIME_PICKER);
                } else if (option_type.equals("checkbox")) {
                    formField.setType(FormField.FieldType.CHECK_BOX);
                } else if (option_type.equals("date")) {
                    formField.setType(FormField.FieldType.DATE);
                } else if (option_type.equals("image")){
                    formField.setType(FormField.FieldType.IMAGE);
                } else {
                    formField.setType(FormField.FieldType.GENERAL_PICKER);
                }

                // Any "required" value other than "0" sets read-only, so "1" gives true.
                formField.setReadOnly(!(row.getString("required").equals("0")));

                ArrayList<FieldOption> fieldLists = new ArrayList<FieldOption>();
                // Date and text inputs carry no option values
                if (formField.getType() != FormField.FieldType.DATE
                        && formField.getType() != FormField.FieldType.DATE_TIME_PICKER
                        && formField.getType() != FormField.FieldType.TEXT_INPUT) {
                    // Picker, checkbox and image fields must carry an "option_value" array; if it
                    // is missing, parsing stops here and no further options are added.
                    JSONArray option_lst = row.getJSONArray("option_value");
                    for (int i = 0; i < option_lst.length(); i++) {
                        JSONObject f = option_lst.getJSONObject(i);
                        FieldOption fieldOption = new FieldOption();
                        fieldOption.setName(String.valueOf(Html.fromHtml(f.getString("name"))));
                        fieldOption.setNote(f.getString("image"));
                        fieldOption.setCode(f.getString("option_value_id"));
                        fieldOption.setDescription(f.getString("product_option_value_id"));

                        // The quantity text is stored through setImage and parsed back on the next
                        // line, so a non-integer quantity throws.
                        fieldOption.setLabel(f.getString("price_prefix"));
                        fieldOption.setImage(f.getString("quantity"));
                        int before_checking = Integer.parseInt(fieldOption.getImage());
                        // The flag is true exactly when the parsed quantity is above zero, e.g.
                        // "3" gives true and "0" gives false.
                        if (before_checking > 0) {
                            fieldOption.setOutOfStock(true);
                        } else {
                            fieldOption.setOutOfStock(false);
                        }
                        try {
                            // False gives a price of 0; a price string makes getBoolean throw,
                            // which marks the field visible and parses the price after removing
                            // "Rs.", so "Rs.50.00" becomes "50.00".
                            if (!f.getBoolean("price")) {
                                fieldOption.setPrice(0f);
                            }
                        } catch (Exception ex) {
                            formField.setVisible(true);
                            fieldOption.setPrice(PriceFormatter.parsePrice( f.getString( "price" ).replace("Rs.","")));
                        }
                        fieldLists.add(fieldOption);
                    }
                    formField.setOptions(fieldLists);
                }
                formFields.add(formField);
            }
            productItem.setFormFields(formFields);

            // "href" is optional and is checked first, so its absence does not throw.
            if (product.has("href")) {
                productItem.setOptionValue(product.getString("href"));
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.report(e);
        }
        return productItem;
    }

    /**
     * Never returns null; on any exception it returns the products added before the failure,
     * printing the stack trace without reporting it to CrashReporter.
     */
    public static ArrayList<CartItem> parseProductList (JSONObject response) {
        ArrayList<CartItem> productList = new ArrayList<>();

        try {
            JSONArray products = response.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject row = products.getJSONObject(i);
                CartItem product = new CartItem();

                product.setProductId(row.getString("id"));
                product.setProductName(AppUtils.decodeText(row.getString("name")));
                product.setCategory(row.getString("sku"));
                product.setVendor(row.getString("vendor"));
                product.setOptionString(row.getString("image"));
                product.setOptionValue("");
                // getInt accepts a JSON number or a numeric string for "quantity".
                product.setMaxQuantity(row.getInt("quantity"));
                if (row.getInt("quantity") > 0) {
                    product.setAvailable(true);
                } else {
                    product.setAvailable(false);
                }

                // When AppResources.enableReviewsAll is set, out-of-stock rows are skipped entirely
                // and never added to the list.
                if (!AppResources.enableReviewsAll||product.isAvailable()) {

                    product.setRegularPrice(PriceFormatter.parsePrice(row.getString("price")));

                    // Works like the detail parser, but if "special" can be neither a boolean nor
                    // a parsable price, the selling price falls back to the regular price.
                    try {
                        if (!row.getBoolean("special")) {
                            product.setPrice(PriceFormatter.parsePrice(row.getString("price")));
                        }
                    } catch (Exception ex) {
                        try {
                            product.setPrice(PriceFormatter.parsePrice(row.getString("special")));

                        } catch (Exception ev) {
                            product.setPrice(product.getRegularPrice());
                        }
                    }

                    // Only options of type "select" are kept, with the raw type stored as the
                    // placeholder; options of any other type are dropped, and here only "1" marks
                    // an option required.
                    ArrayList<FormField> formFields = new ArrayList<FormField>();
                    JSONArray json_options = row.getJSONArray("options");
                    for (int j = 0; j < json_options.length(); j++) {
                        JSONObject opts = json_options.getJSONObject(j);
                        FormField ff = new FormField();
                        ff.setName(opts.getString("name"));
                        ff.setLabel(opts.getString("option_id"));
                        ff.setHint(opts.getString("product_option_id"));
                        ff.setPlaceholder(opts.getString("type"));
                        ff.setReadOnly(opts.getString("required").equals("1"));

                        ArrayList<FieldOption> option_values = new ArrayList<FieldOption>();
                        if (ff.getPlaceholder().equals("select")) {
                            JSONArray options = opts.getJSONArray("option_value");
                            for (int k = 0; k < options.length(); k++) {
                                JSONObject s = options.getJSONObject(k);
                                FieldOption op = new FieldOption();

                                op.setName(s.getString("name"));
                                op.setNote(s.getString("image"));
                                op.setCode(s.getString("option_value_id"));
                                op.setDescription(s.getString("product_option_value_id"));

                                try {
                                    // A false price gives the option the product's selling price
                                    // chosen above, not 0 as in the detail parser.
                                    if (!s.getBoolean("price")) {
                                        op.setPrice(product.getPrice());
                                    }
                                } catch (Exception ex) {
                                    op.setPrice(PriceFormatter.parsePrice( s.getString( "price" ).replace("Rs.","")));
                                }

                                op.setImage(s.getString("quantity"));
                                op.setLabel(s.getString("price_prefix"));
                                option_values.add(op);
                            }

                            ff.setOptions(option_values);
                            formFields.add(ff);
                        }
                    }
                    product.setFormFields(formFields);


                    // Gallery images are copied the same way as in the detail parser.
                    JSONArray images = row.getJSONArray("images");

                    ArrayList<CartItem.ProductOption> productImages = new ArrayList<>();
                    for (int x = 0; x < images.length(); x++) {
                        String imageUrl = images.get(x).toString();
                        productImages.add(new CartItem.ProductOption(imageUrl));
                    }
                    product.setProductOptions(productImages);

                    // "description" is stored through setImageUrl, matching the detail parser.
                    product.setImageUrl(row.getString("description"));

                    productList.add(product);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return productList;
    }
}

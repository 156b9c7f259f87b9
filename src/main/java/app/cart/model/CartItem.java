/*
 * Models one product line in the cart and the rules that change it. incrementCartQuantity and
 * decrementCartQuantity step cartQuantity by one, refusing to pass maxOrderQuantity or to step
 * down from 0. The form checks walk the FormField list and each field's parent FieldOption. Hidden
 * products are a JSON array under the metadata key vjr_hidden_products and are read only while
 * AppConfig.isSearchOpen is true: getHiddenProductsPrice sums them, and applyHiddenProductAction
 * mirrors an action onto matching items in a list and reports each change to PriceCalculator.
 * fromJson builds a cart item flagged as hidden from one JSON object.
 */
package app.cart.model;

import app.storage.PriceCalculator;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class CartItem implements Comparable<CartItem> {

    private boolean selected;
    public String productName;
    public String productId = "";
    public String variantId;
    public String variantTitle;
    public String imageUrl;
    public boolean available;
    public String productType = "";
    public String productHandle;
    public String currency;
    public Float regularPrice = 0f;
    /**
     * Cart.calculateTotal sums this field; fromJson puts the same JSON price into both price and
     * regularPrice.
     */
    public Float price = 0f;
    public Float finalPrice = 0f;
    public String variantLabel = "";
    public String optionsText = "";
    /**
     * Has no initializer, so getOptions returns null until setOptions runs.
     */
    public List<VariantOption> options;

    public String optionString = "";
    public String optionValue;
    /**
     * Starts as a SelectedOption with quantity 1, selected false and maxQuantity 20.
     */
    public SelectedOption selectedOption = new SelectedOption();
    public String sku;
    public String barcode;
    public Integer maxQuantity;
    public String title = "";
    public String description = "";
    public String vendor;
    public String collection = "";
    public Float weight = 0f;
    public String thumbnail;
    public Integer quantity = 0;
    public Integer minQuantity = 0;
    /**
     * The count changed by incrementCartQuantity and decrementCartQuantity; neither method reads
     * quantity or minQuantity.
     */
    public Integer cartQuantity = 0;
    private boolean hidden = false;
    /**
     * 0 means no cap is set: incrementCartQuantity replaces it with 10, and fromJson sets 999.
     */
    public Integer maxOrderQuantity = 0;
    private Integer stockLimit = 10;
    public JSONObject metadata = new JSONObject();
    /**
     * The form checks iterate this list directly, so it must not be null; hasOutOfStockOption
     * answers true when it is empty.
     */
    public List<FormField> formFields = new ArrayList<>();
    public String note = "";
    public List<ProductOption> productOptions = new ArrayList<>();
    public List<String> tags = new ArrayList<>();
    public String tagList = "";
    public List<Discount> discounts = new ArrayList<>();
    public List<Rating> bundles = new ArrayList<>();
    public List<Page> addons = new ArrayList<>();
    public List<ShippingRate> rates = new ArrayList<>();
    public String priceLabel = "";
    public String brand = "";
    public String category = "";
    public String extraText = "";
    public String productCode = "";
    public String fulfillment = "";
    public String tagLine = "";
    public boolean hiddenProduct = false;
    public String points = "";

    public CartItem() {
    }

    public String getOptionsText() {
        return optionsText;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public Integer getCartQuantity() {
        return cartQuantity;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Float getRegularPrice() {
        return regularPrice;
    }

    public Integer getMinQuantity() {
        return minQuantity;
    }

    public List<ShippingRate> getRates() {
        return rates;
    }

    public String getSku() {
        return sku;
    }

    public Float getPrice() {
        return price;
    }

    public String getTagLine() {
        return tagLine;
    }

    public String getNote() {
        return note;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public List<VariantOption> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns true only when cartQuantity grew by one. Both counts must be non-null because the
     * comparisons unbox them. The fallback cap is written back, so getMaxOrderQuantity then
     * reports 10. For example, cap 0 and quantity 9 become cap 10 and quantity 10, and the next
     * call returns false.
     */
    public boolean incrementCartQuantity() {
        // a max order quantity of 0 falls back to 10
        if (maxOrderQuantity == 0)
            maxOrderQuantity = 10;
        // A quantity already above the cap (e.g. 12 with a cap of 10) does not grow either.
        if (this.cartQuantity >= this.maxOrderQuantity)
            return false;
        this.cartQuantity += 1;
        return true;
    }

    /**
     * An empty field list counts as out of stock. Otherwise the result is true as soon as one
     * field's parent option is out of stock. Fields without a parent option are skipped, so a list
     * where every field lacks one gives false.
     */
    public boolean hasOutOfStockOption() {
        if (getFormFields().size() == 0)
            return true;
        for (FormField formField : getFormFields()) {
            if (formField.getParentOption() != null) {
                if (formField.getParentOption().isOutOfStock())
                    return true;
            }
        }
        return false;
    }

    /**
     * Fails on the first field that is optional, has no parent option and is read-only. A field
     * that lacks any one of those three passes, and an empty list passes.
     */
    public boolean areFormFieldsConsistent() {
        for (FormField field : getFormFields()) {
            if (!field.isRequired() && field.getParentOption() == null && !field.isEditable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every field has a parent option, which includes the empty list.
     */
    public boolean hasAllParentOptions() {
        for (FormField field : getFormFields()) {
            if (field.getParentOption() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only read-only fields are checked; editable ones always pass. The first read-only CHECK_BOX
     * ends the loop, and its sub-options alone decide the result, so no later field is examined. A
     * read-only field of another type fails when it has no parent option. A read-only field with a
     * null type throws, because equals is called on the type.
     */
    public boolean isSelectionValid() {
        for (FormField formField : getFormFields()) {
            if (formField.isReadOnly()) {
                if (formField.getType().equals(FormField.FieldType.CHECK_BOX)) {
                    return (formField.getSubOptions() != null && formField.getSubOptions().size() > 0);
                }
                if (formField.getParentOption() == null) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the position of the first option whose name equals optionName, or -1. A null
     * optionName never matches. A null option or a null option name throws inside the try and also
     * yields -1.
     */
    public int indexOfOption(String optionName) {
        int index = -1;
        try {
            for (ProductOption option : productOptions) {
                // ProductOption does not override equals, so indexOf finds this same object by
                // identity, at the position the loop has reached.
                if (option.name.equals(optionName))
                    return productOptions.indexOf(option);
            }
        } catch (Exception e) {

        }
        return index;
    }

    public void setProductOptions(List<ProductOption> productOptions) {
        this.productOptions = productOptions;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public void setRates(List<ShippingRate> rates) {
        this.rates = rates;
    }

    public Float getWeight() {
        return weight;
    }

    public void setProductHandle(String productHandle) {
        this.productHandle = productHandle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getFulfillment() {
        return fulfillment;
    }

    public List<ProductOption> getProductOptions() {
        return productOptions;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public String getProductHandle() {
        return productHandle;
    }

    public void setVariantTitle(String variantTitle) {
        this.variantTitle = variantTitle;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOptionsText(String optionsText) {
        this.optionsText = optionsText == null ? "" : optionsText;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public String getProductName() {
        return productName;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }

    public String getProductType() {
        return productType;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getVariantTitle() {
        return variantTitle;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<FormField> getFormFields() {
        return formFields;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Float getFinalPrice() {
        return finalPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getProductId() {
        return productId;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setFulfillment(String fulfillment) {
        this.fulfillment = fulfillment;
    }

    public void setOptions(List<VariantOption> options) {
        this.options = options;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setOptionString(String optionString) {
        this.optionString = optionString;
    }

    public List<Rating> getBundles() {
        return bundles;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getOptionString() {
        return optionString;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Integer getMaxOrderQuantity() {
        return maxOrderQuantity;
    }

    public void setMinQuantity(Integer minQuantity) {
        this.minQuantity = minQuantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setFormFields(List<FormField> formFields) {
        this.formFields = formFields;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public void setRegularPrice(Float regularPrice) {
        this.regularPrice = regularPrice;
    }

    public void setCartQuantity(Integer cartQuantity) {
        this.cartQuantity = cartQuantity;
    }

    public void setDiscounts(List<Discount> discounts) {
        this.discounts = discounts;
    }

    public void setFinalPrice(Float finalPrice) {
        this.finalPrice = finalPrice;
    }


    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     * Recreates the list if the public field was set to null; duplicate tags are kept.
     */
    public void addTag(String tag) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        tags.add(tag);
    }

    public void setMaxOrderQuantity(Integer maxOrderQuantity) {
        this.maxOrderQuantity = maxOrderQuantity;
    }

    public void setBundles(List<Rating> bundles) {
        this.bundles = bundles;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * Sums the price of every entry in the vjr_hidden_products array with no quantity applied:
     * entries priced 2.5 and 1.0 give 3.5. Returns 0 when search is closed, metadata is null or
     * the key is absent. A failing entry, such as one without a price, stops the loop, and the sum
     * of the entries before it is returned.
     */
    public float getHiddenProductsPrice() {
        float price = 0;
        try {
            if (metadata != null && AppConfig.isSearchOpen && metadata.has("vjr_hidden_products")) {
                JSONArray items = metadata.getJSONArray("vjr_hidden_products");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject json = (JSONObject) items.get(i);
                    price += (float) json.getDouble("price");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }

    /**
     * Puts available items before unavailable ones. An available this against an unavailable o
     * gives -1, the reverse gives 1, and equal availability gives 0, so a stable sort keeps the
     * original order within each group.
     */
    @Override
    public int compareTo(CartItem o) {
        if (this.available == o.isAvailable()) {
            return 0;
        } else if (o.isAvailable()) {
            return 1;
        } else
            return -1;
    }

    /**
     * Refuses and returns false only when cartQuantity is exactly 0; any other value, a negative
     * one included, is lowered by one.
     */
    public boolean decrementCartQuantity() {
        if (cartQuantity == 0)
            return false;
        this.cartQuantity = cartQuantity - 1;
        return true;
    }

    /**
     * True once the key exists while search is open, even if the array under it is empty.
     */
    public boolean hasHiddenProducts() {
        try {
            if (AppConfig.isSearchOpen && metadata != null && metadata.has("vjr_hidden_products")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A ProductOption with its own quantity starting at 1, a selected flag and a maxQuantity of
     * 20.
     */
    public static class SelectedOption extends ProductOption {

        public int quantity = 1;
        public boolean selected = false;
        public int maxQuantity = 20;

        /**
         * Package-private, so code in app.cart.model, such as the selectedOption field
         * initializer, can build an option without a name.
         */
        SelectedOption() {
        }

        public SelectedOption(String name) {
            this.name = name;
        }
    }

    /**
     * A name and value pair, both starting as empty strings.
     */
    public static class ProductOption {

        public String name = "";
        public String value = "";

        public ProductOption() {
        }

        public ProductOption(String name) {
            this.name = name;
        }
    }

    /**
     * Every key read here must be present with the right type; otherwise the exception is printed
     * and null is returned, so callers must check for null. The item starts with cartQuantity 1, a
     * cap of 999, hiddenProduct true and vjr_hidden_product set in its metadata.
     */
    public static CartItem fromJson(JSONObject obj) {
        try {
            CartItem item = new CartItem();
            item.productName = obj.getString("product_name");
            item.productId = obj.getString("product_id");
            item.productHandle = obj.getString("product_handle");
            item.variantId = obj.getString("variant_id");
            item.variantTitle = obj.getString("variant_title");
            item.price = (float) obj.getDouble("price");
            item.regularPrice = (float) obj.getDouble("price");
            item.maxOrderQuantity = 999;
            item.cartQuantity = 1;
            item.hiddenProduct = true;
            item.metadata.put("vjr_hidden_product", true);
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // applies the action to the cart items that match this item's hidden products
    public void applyHiddenProductAction(List<CartItem> products, CartAction action) {
        // Does nothing unless search is open and metadata holds the array. Any exception, for
        // example from a missing key or an item with a null variantId, is printed and ends the
        // whole pass, so later entries are skipped.
        try {
            if (AppConfig.isSearchOpen && metadata != null && metadata.has("vjr_hidden_products")) {
                JSONArray items = metadata.getJSONArray("vjr_hidden_products");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject json = (JSONObject) items.get(i);
                    CartItem target = new CartItem();
                    target.productId = json.getString("product_id");
                    // The entry's option_string is the value compared with each item's variantId.
                    target.variantId = json.getString("option_string");
                    target.variantTitle = json.getString("option_value");
                    target.metadata = new JSONObject();
                    target.metadata.put("vjr_hidden_product", true);
                    for (CartItem item : products) {
                        if (item.productId.equals(target.productId) && item.variantId.equals(target.variantId)) {
                            // DELETE lowers the matched item by one while it holds more than this
                            // item's cartQuantity, and removes it otherwise. With this item at 2,
                            // a match at 3 drops to 2 and is updated, while a match at 2 is
                            // removed from PriceCalculator and from the list.
                            if (action == CartAction.DELETE) {
                                if (item.cartQuantity > cartQuantity) {
                                    item.decrementCartQuantity();
                                    PriceCalculator.updateProduct(item);
                                } else {
                                    PriceCalculator.removeProduct(item);
                                    products.remove(item);
                                }
                            } else if (action == CartAction.UPDATE) {
                                PriceCalculator.updateProduct(item);
                            } else if (action == CartAction.PLUS) {
                                // PLUS calls updateProduct even when the increment was refused at
                                // the cap, and MINUS does the same when the count was already 0.
                                // INSERT has no branch, so it changes nothing.
                                item.incrementCartQuantity();
                                PriceCalculator.updateProduct(item);
                            } else if (action == CartAction.MINUS) {
                                item.decrementCartQuantity();
                                PriceCalculator.updateProduct(item);
                            }
                            // Only the first matching item is handled for each entry. The break
                            // also leaves the for-each right after products.remove, so the
                            // iterator never advances over the changed list and raises no
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum CartAction {
        UPDATE, INSERT, DELETE, PLUS, MINUS
    }

}

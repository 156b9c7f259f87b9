/*
 * Describes one selectable choice of a form field: a code, name, label, description, image,
 * prices, a stock flag, a list of values and an optional link to a CartItem. FormField holds these
 * as its options, sub-options and parent option. CartItem.hasOutOfStockOption reads isOutOfStock
 * through a field's parent option.
 */
package app.cart.model;

import java.util.ArrayList;

public class FieldOption {

    private String code;
    private String description;
    private String name;
    private String label;
    private Float price;
    private Float salePrice;
    private String image;
    /**
     * Defaults to false, so a new option counts as in stock; isInStock and isOutOfStock always
     * return opposite values of this one flag.
     */
    private boolean outOfStock;
    private String note = "";
    private boolean selected = false;
    /**
     * Starts empty, but setValues can replace it with null.
     */
    private ArrayList<String> values = new ArrayList<>();
    /**
     * Null until setProduct runs; getProduct returns it as stored.
     */
    private CartItem product = null;


    public FieldOption() {

    }

    public CartItem getProduct() {
        return product;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public Float getPrice() {
        return price;
    }

    public boolean isInStock() {
        return !outOfStock;
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }

    public void setProduct(CartItem product) {
        this.product = product;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public void setSalePrice(Float salePrice) {
        this.salePrice = salePrice;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

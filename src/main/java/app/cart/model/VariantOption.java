/*
 * Describes one variant choice with a price adjustment, weight, stock, a selection flag, an image,
 * a color and a list of values; setStock can also switch the selection on.
 */
package app.cart.model;

import java.util.ArrayList;

public class VariantOption {

    public String code;
    public String label;
    public float priceAdjustment;
    public float weight;
    public boolean selected;
    public String imageUrl = "";
    public String colorHex = "";
    public Integer stock;
    public String sku = "";
    public ArrayList<String> values = new ArrayList<>();

    /**
     * Recreates values when null was assigned to the public field, so adding does not fail on a
     * null list.
     */
    public void addValue(String value) {
        if (values == null) {
            values = new ArrayList<>();
        }
        values.add(value);
    }

    public float getPriceAdjustment() {
        return priceAdjustment;
    }

    public float getWeight() {
        return weight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPriceAdjustment(float priceAdjustment) {
        this.priceAdjustment = priceAdjustment;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Integer getStock() {
        return stock;
    }

    /**
     * A stock above 0 turns selected on, while 0 or less leaves selected unchanged and never turns
     * it off. A null stock is stored first and then throws when it is unboxed for the comparison.
     */
    public void setStock(Integer stock) {
        this.stock = stock;
        if (stock > 0) {
            this.selected = true;
        }
    }
}

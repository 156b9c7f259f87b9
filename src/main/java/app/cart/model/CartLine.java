/*
 * Carries one display line's label, quantity, ordering and selection state, plus optional JSON
 * children, metadata and options.
 */
package app.cart.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartLine implements Comparable<CartLine> {

    private String label;
    private Integer quantity;
    /**
     * sortOrder has no default and is null until setSortOrder runs, so comparing or sorting a line
     * before then throws NullPointerException.
     */
    private Integer sortOrder;
    private Integer position;

    /**
     * visible starts false explicitly, and selected is also false as an unset primitive.
     */
    private boolean visible = false;
    private boolean selected;
    private boolean expanded = false;

    /**
     * children, metadata and options start null, and the same objects that were stored are
     * returned, not copies.
     */
    private JSONArray children;
    private JSONObject metadata;
    private JSONObject options;

    @Override
    public int compareTo(CartLine other) {
        // Sorts ascending by sortOrder; for example, lines with 2, 0 and 1 sort to 0, 1, 2.
        return this.sortOrder.compareTo(other.sortOrder);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public JSONArray getChildren() {
        return children;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public JSONObject getOptions() {
        return options;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setChildren(JSONArray children) {
        this.children = children;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getLabel() {
        return label;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOptions(JSONObject options) {
        this.options = options;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public void setMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }

}

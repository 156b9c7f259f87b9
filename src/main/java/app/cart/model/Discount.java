package app.cart.model;

/**
 * One row of a product's specification: an attribute name and its text.
 */
public class Discount {

    /**
     * Both fields are filled from HTML-decoded attribute rows by the product parser.
     */
    private String name;
    private String description;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

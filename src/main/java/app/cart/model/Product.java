/*
 * Holds a product's catalog fields as text, with the price kept as a string and quantity limits
 * set only by the longer constructor.
 */
package app.cart.model;

public class Product {

    String productId;
    String title;
    String price;
    String description;
    String slug;
    String imageUrl;
    String category;
    int minQuantity;
    int maxQuantity;
    /**
     * Every product starts with weight 0.5, since neither constructor sets it.
     */
    Double weight = 0.5;

    public Product(String id, String title, String price, String description, String slug, String imageUrl, String category, int min, int max) {
        this.productId = id;
        this.title = title;
        this.price = price;
        this.description = description;
        this.slug = slug;
        this.imageUrl = imageUrl;
        this.category = category;
        this.minQuantity = min;
        this.maxQuantity = max;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Leaves category null and both quantity limits at 0, so getCategory returns null for products
     * built this way.
     */
    public Product(String id, String title, String price, String description, String slug, String imageUrl) {
        this.productId = id;
        this.title = title;
        this.price = price;
        this.description = description;
        this.slug = slug;
        this.imageUrl = imageUrl;
    }

}

package app.cart.model;

import java.util.List;

/**
 * Ordered by position, which defaults to 0 but becomes null if null is passed in, and compareTo
 * then throws.
 */
public class ItemBundle implements Comparable<ItemBundle> {

    private String title;
    private List<CartItem> items;
    private Integer position = 0;

    public ItemBundle(String title, List<CartItem> items, Integer position) {
        this.title = title;
        this.items = items;
        this.position = position;
    }

    public List<CartItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int compareTo(ItemBundle other) {
        return this.position.compareTo(other.position);
    }
}

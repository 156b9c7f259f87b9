/*
 * Groups a titled list of cart items with a position used for ordering.
 */
package app.cart.model;

import java.io.Serializable;
import java.util.List;

public class Bundle2 implements Comparable<Bundle2>, Serializable {

    private String title;
    private List<CartItem> items;
    private Integer position = 0;

    public Bundle2(String title, List<CartItem> items, Integer position) {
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
    public int compareTo(Bundle2 other) {
        // Orders by position, ascending. A null position, which the constructor accepts, throws
        // NullPointerException when compared.
        return this.position.compareTo(other.position);
    }
}

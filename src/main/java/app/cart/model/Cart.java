/*
 * Collects the state of one cart, mostly as public fields: its items, extra lines, money amounts,
 * flags and a JSON metadata object. calculateTotal derives total from the items' prices, and
 * ensureOrderId assigns a random order id once. Nothing here recomputes subtotal, tax, discount,
 * shipping or grandTotal, so those keep whatever callers set.
 */
package app.cart.model;

import com.qualaro.utils.AppUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class Cart {

    private String title;
    public String key;
    public Address type;
    public String url;
    public boolean active = false;
    public String currency = "";
    public String checkoutId = "";
    public String notes = "";
    public String subject = "";
    public String message = "";
    /**
     * calculateTotal reads this list; setItems replaces the list object itself.
     */
    public List<CartItem> items = new ArrayList<>();
    public List<CartExtra> lines = new ArrayList<>(); // extra items
    public String region = "";
    public String note = "";
    public String orderId = "";
    public JSONObject metadata = new JSONObject();
    public Boolean shipped = false;
    public Float subtotal = 0f;
    public Float total = 0f;
    public Float discount = 0f;
    public Float tax = 0f;
    public Float shipping = 0f;
    public Float grandTotal = 0f;
    public Boolean paid = false;
    public Boolean taxesIncluded = false;
    public String giftCardId = "";

    public Cart() {

    }

    /**
     * Adds each item's price once and does not multiply by cartQuantity, so items priced 2.5 and
     * 4.0 give a total of 6.5. A null list or a null price throws inside the try; the stack trace
     * is printed and total keeps its old value.
     */
    public void calculateTotal() {
        try {
            float total = 0;
            for (CartItem item : items) {
                total += item.price;
            }
            this.total = total;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Fills orderId only when it is empty, so later calls keep the first id; the value is the text
     * form of AppUtils.getRandomNumber(1000, 20000).
     */
    public void ensureOrderId() {
        if (orderId.isEmpty())
            orderId = String.valueOf(AppUtils.getRandomNumber(1000, 20000));
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getNotes() {
        return notes;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public List<CartItem> getItems() {
        return items;
    }

    public Address getType() {
        return type;
    }

    public Float getSubtotal() {
        return subtotal;
    }

    public void setTotal(Float total) {
        this.total = total;
    }

    public void setSubtotal(Float subtotal) {
        this.subtotal = subtotal;
    }

    public void setItems(List<CartItem> items) {
        this.items = items;
    }

    public void setType(Address type) {
        this.type = type;
    }
}

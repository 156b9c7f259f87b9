/*
 * Reads and writes cart items in SQLite through a DatabaseHelper. Writes go through values(),
 * which maps an item to its columns, and reads go through query(), which turns each result row
 * back into a CartItem. A cart line is keyed by product id plus variant id, and a null variant is
 * stored and matched as an empty string so that writes and lookups agree. updateProduct and
 * removeProduct use the application's shared helper; the other public methods take the helper as
 * an argument.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.cart.model.CartItem;

import com.qualaro.utils.MyApplication;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries of the local database: cart lines, the wishlist and the recently viewed products, kept
 * in tables of the same columns (src/main/schema/batman1.sql). A cart line is one variant of a
 * product.
 */
public class PriceCalculator {

    /**
     * Matches one cart line; its two placeholders take the pair built by line().
     */
    private static final String LINE = "product_id = ? AND variant_id = ?";

    /**
     * The clause, e.g. a WHERE or ORDER BY, is appended to the query as given.
     */
    public static List<CartItem> getCartItems(DatabaseHelper helper, String clause) {
        // The clause must begin with a space (e.g. " WHERE product_id = 1") because it is joined
        // directly after the table name; an empty clause returns every row.
        return query(helper, "SELECT * FROM cart" + clause);
    }

    /**
     * The same clause rule applies; here the clause is the first argument and the helper the
     * second.
     */
    public static List<CartItem> getProducts(String clause, DatabaseHelper helper) {
        return query(helper, "SELECT * FROM recently_viewed" + clause);
    }

    public static List<CartItem> getWishlist(DatabaseHelper helper) {
        return query(helper, "SELECT * FROM wishlist");
    }

    public static boolean isInWishlist(String productId, DatabaseHelper helper) {
        // True when at least one wishlist row exists for the product, whatever its variant.
        return !query(helper, "SELECT * FROM wishlist WHERE product_id = ?", productId).isEmpty();
    }

    public static void addToWishlist(CartItem item, DatabaseHelper helper) {
        // If the insert conflicts with a table constraint, the old row is replaced instead of the
        // insert failing.
        helper.getDatabase().insertWithOnConflict("wishlist", null, values(item), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void removeFromWishlist(String productId, DatabaseHelper helper) {
        // Removes every wishlist row of the product, all variants included.
        helper.getDatabase().delete("wishlist", "product_id = ?", new String[]{productId});
    }

    /**
     * A product viewed again replaces its row and its time.
     */
    public static void addRecentlyViewed(CartItem item, DatabaseHelper helper) {
        ContentValues values = values(item);
        // The time in epoch milliseconds is the only column not taken from the item.
        values.put("timestamp", System.currentTimeMillis());
        helper.getDatabase().insertWithOnConflict("recently_viewed", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static boolean existsInDatabase(CartItem item, DatabaseHelper helper) {
        // Matches on both product id and variant, so another variant of the same product gives
        // false.
        return !query(helper, "SELECT * FROM cart WHERE " + LINE, line(item)).isEmpty();
    }

    public static void saveItem(CartItem item, DatabaseHelper helper) {
        // Inserts without replacing, so whether a second row for the same line is accepted depends
        // on the table's constraints.
        helper.getDatabase().insert("cart", null, values(item));
    }

    public static void clearCart(DatabaseHelper helper) {
        helper.getDatabase().delete("cart", null, null);
    }

    /**
     * Stores a changed cart line (quantity, prices) through the application's database helper.
     */
    public static void updateProduct(CartItem item) {
        // Every column is rewritten for the row matching the item's product and variant; an update
        // does not create a line that is not already in the table.
        MyApplication.getInstance().databaseHelper.getDatabase().update("cart", values(item), LINE, line(item));
    }

    public static void removeProduct(CartItem item) {
        MyApplication.getInstance().databaseHelper.getDatabase().delete("cart", LINE, line(item));
    }

    /**
     * A product the cart holds keeps the regular price of its line of the same variant title
     * (product type); any other keeps its own.
     */
    public static float calculateRegularPrice(CartItem item, DatabaseHelper helper) {
        List<CartItem> lines = query(helper, "SELECT * FROM cart WHERE product_id = ? AND product_type = ?",
                item.productId, item.productType);
        // Only the first matching row counts. Example: a cart row of the same product and type
        // with regular price 30 makes an item whose own regular price is 25 come back as 30.
        return lines.isEmpty() ? item.regularPrice : lines.get(0).regularPrice;
    }

    private static String[] line(CartItem item) {
        // A null variant becomes an empty string both when stored and when matched, so the line
        // can still be found with "=", which never matches SQL NULL.
        return new String[]{item.productId, item.variantId == null ? "" : item.variantId};
    }

    private static ContentValues values(CartItem item) {
        ContentValues values = new ContentValues();
        values.put("product_id", item.productId);
        values.put("variant_id", line(item)[1]);
        values.put("product_name", item.productName);
        values.put("variant_title", item.variantTitle);
        values.put("product_handle", item.productHandle);
        values.put("product_type", item.productType);
        values.put("option_string", item.optionString);
        values.put("option_value", item.optionValue);
        values.put("title", item.title);
        values.put("barcode", item.barcode);
        values.put("price", item.price);
        values.put("regular_price", item.regularPrice);
        values.put("final_price", item.finalPrice);
        values.put("cart_quantity", item.cartQuantity);
        values.put("max_order_quantity", item.maxOrderQuantity);
        // Null metadata is stored as {} so that query() can parse the column as a JSON object.
        values.put("metadata", item.metadata == null ? "{}" : item.metadata.toString());
        return values;
    }

    private static List<CartItem> query(DatabaseHelper helper, String sql, String... args) {
        List<CartItem> items = new ArrayList<>();
        Cursor cursor = helper.getDatabase().rawQuery(sql, args);
        try {
            // A row that fails to convert, such as metadata that is not valid JSON, stops the
            // loop: rows read before it are returned and the rest are dropped.
            while (cursor.moveToNext()) {
                CartItem item = new CartItem();
                item.productId = cursor.getString(cursor.getColumnIndex("product_id"));
                item.variantId = cursor.getString(cursor.getColumnIndex("variant_id"));
                item.productName = cursor.getString(cursor.getColumnIndex("product_name"));
                item.variantTitle = cursor.getString(cursor.getColumnIndex("variant_title"));
                item.productHandle = cursor.getString(cursor.getColumnIndex("product_handle"));
                item.productType = cursor.getString(cursor.getColumnIndex("product_type"));
                item.optionString = cursor.getString(cursor.getColumnIndex("option_string"));
                item.optionValue = cursor.getString(cursor.getColumnIndex("option_value"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                item.barcode = cursor.getString(cursor.getColumnIndex("barcode"));
                item.price = cursor.getFloat(cursor.getColumnIndex("price"));
                item.regularPrice = cursor.getFloat(cursor.getColumnIndex("regular_price"));
                item.finalPrice = cursor.getFloat(cursor.getColumnIndex("final_price"));
                item.cartQuantity = cursor.getInt(cursor.getColumnIndex("cart_quantity"));
                item.maxOrderQuantity = cursor.getInt(cursor.getColumnIndex("max_order_quantity"));
                item.metadata = new JSONObject(cursor.getString(cursor.getColumnIndex("metadata")));
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released whether the loop finishes or throws.
            cursor.close();
        }
        return items;
    }
}

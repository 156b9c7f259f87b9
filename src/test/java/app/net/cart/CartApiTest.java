/*
 * Fills the web cart with two items and reads it back. The first item has a full variant gid and a
 * gift note with "&" and "#", and the second item has a bare id. The same cart token is then
 * fetched again with getCart.
 */
package app.net.cart;

import static org.junit.Assert.assertEquals;

import app.cart.model.CartItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartApiTest {

    @Test
    public void webCartFilledAndRead() throws Exception {
        Answer.loadStoreConfig();
        List<CartItem> items = new ArrayList<>();
        CartItem wig = new CartItem();
        wig.setVariantId("gid://shopify/ProductVariant/70011");
        wig.setCartQuantity(1);
        // The note's "&" and "#" must survive the request, as the check on the returned properties
        // shows.
        wig.metadata.put("Gift note", "A&B #1");
        items.add(wig);
        CartItem bob = new CartItem();
        bob.setVariantId("70021");
        bob.setCartQuantity(2);
        items.add(bob);

        Answer<JSONObject> filled = new Answer<>();
        CartApi.addItemsToCart(RuntimeEnvironment.getApplication(), items, filled);
        JSONObject cart = filled.get();
        // The item count is 3 because it adds the two quantities, 1 + 2.
        assertEquals(3, cart.getInt("item_count"));
        assertEquals(30700, cart.getInt("total_price"));
        assertEquals("A&B #1", cart.getJSONArray("items").getJSONObject(0).getJSONObject("properties").getString("Gift note"));

        Answer<JSONObject> read = new Answer<>();
        CartApi.getCart(true, read);
        // Reading the cart back gives the same token, so it is the cart that addItemsToCart
        // filled, with its 3 items.
        assertEquals(cart.getString("token"), read.get().getString("token"));
        assertEquals(3, read.get().getInt("item_count"));
    }
}

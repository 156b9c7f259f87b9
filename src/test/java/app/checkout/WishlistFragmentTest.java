/*
 * Drives the app from launch through the wishlist screens with Robolectric, tapping views by their
 * visible text. The wishlist starts empty, the product's wishlist checkbox stores product 7001 in
 * the database, and the wishlist then lists the product and opens its details. The wishlist button
 * in the product's cell removes it again, and the empty message returns. The screens must be
 * visited in this order, because each tap starts from the activity the previous step returned.
 */
package app.checkout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.storage.DatabaseHelper;
import app.storage.PriceCalculator;

import com.mimowigs.Host;
import com.mimowigs.R;
import com.qualaro.robin.activity.ProductDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WishlistFragmentTest {

    @Test
    public void productToggledOntoTheWishlistAndOffToItsEmptyState() {
        Activity wishlist = Host.tap(Host.launch(), "Wishlist");
        assertNotNull(Host.viewWithText(wishlist, "Your wishlist is empty"));

        // The empty state's button leads to home, and the product list is reached from there.
        Activity home = Host.tap(wishlist, "Start Shopping");
        Activity product = Host.tap(home, "Silk Lace Front Wig");
        product.findViewById(R.id.wishlist_checkbox).performClick();
        assertTrue(PriceCalculator.isInWishlist("7001", new DatabaseHelper(product)));
        // Going back returns to home, which stays the starting point for the later taps.
        product.onBackPressed();

        wishlist = Host.tap(home, "Wishlist");
        View cell = Host.viewWithText(wishlist, "Silk Lace Front Wig");
        assertNotNull(Host.texts(wishlist).toString(), cell);
        // Tapping the cell opens the details screen, but the cell found in the wishlist activity
        // is still the one used next.
        assertTrue(Host.tap(wishlist, "Silk Lace Front Wig") instanceof ProductDetailsActivity);
        ((View) cell.getParent()).findViewById(R.id.product_cell_wishlist).performClick();
        // The removal is read from the same database, through a fresh helper on the product
        // activity.
        assertFalse(PriceCalculator.isInWishlist("7001", new DatabaseHelper(product)));
        // The wishlist is reached again by way of Home, so it is built anew and shows the empty
        // message.
        wishlist = Host.tap(Host.tap(home, "Home"), "Wishlist");
        assertNotNull(Host.viewWithText(wishlist, "Your wishlist is empty"));
    }
}

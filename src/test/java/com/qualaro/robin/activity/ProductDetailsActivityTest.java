/*
 * Checks the product page reached from the home page or through Router: the image pager, the price
 * following the chosen variant and quantity tier, reviews, the delivery pincode check, adding to
 * the cart and the share text. Cart lines are read back through PriceCalculator from the app's
 * DatabaseHelper store. Quantity starts at 1, and each tap on the plus button adds one.
 */
package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.cart.model.CartItem;
import app.storage.DatabaseHelper;
import app.storage.PriceCalculator;

import com.mimowigs.Host;
import com.mimowigs.R;
import com.qualaro.utils.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {

    /** The app's start, then a tap on a product of the home page. */
    static ProductDetailsActivity fromHome(String name) {
        // The cast fails if the tap does not open ProductDetailsActivity.
        return (ProductDetailsActivity) Host.tap(Host.launch(), name);
    }

    /** The app's start, then the product as the router opens it. */
    static ProductDetailsActivity open(String productId) {
        Activity home = Host.launch();
        Router.openProduct(home, productId, "Home");
        return (ProductDetailsActivity) Host.follow(home, 1500);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Waits 1000 after the click so the price or share that follows can settle.
        Host.idle(1000);
    }

    static int shownImageColor(ProductDetailsActivity product) {
        // findViewById returns the first product_image in the pager, so the pixel compared is the
        // one in that view.
        ImageView image = (ImageView) product.imagePager.findViewById(R.id.product_image);
        // The top-left pixel stands in for the whole image; two images are told apart when its
        // colour differs.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void showsImagesPriceAndVariants() {
        ProductDetailsActivity product = fromHome("Silk Lace Front Wig");

        int first = shownImageColor(product);
        // Jumps without animation to the third image.
        product.imagePager.setCurrentItem(2, false);
        Host.idle(1000);
        assertNotEquals(first, shownImageColor(product));
        List<String> texts = Host.texts(product);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Silk Lace Front Wig", "$189.00", "Color", "Black", "Length", "16in")));
    }

    @Test
    public void variantChangeUpdatesPrice() {
        ProductDetailsActivity product = fromHome("Silk Lace Front Wig");

        // The second option spinner, at position 1, selects 20in, which costs $209.00.
        product.optionSpinners.get(1).setSelection(1);
        Host.idle(500);

        assertEquals("$209.00", product.priceText.getText().toString());
        assertEquals("Black / 20in", product.product.getVariantTitle());
    }

    @Test
    public void quantityTierPrice() {
        ProductDetailsActivity product = open("7011");

        // Quantity goes from 1 to 2 at $6.00 each; the next tap gives 3 at $5.00.
        tap(product, R.id.plus_imageview);
        assertEquals("$6.00", product.priceText.getText().toString());
        tap(product, R.id.plus_imageview);
        assertEquals("3", product.quantityText.getText().toString());
        assertEquals("$5.00", product.priceText.getText().toString());
    }

    @Test
    public void quantityBetweenTiersTakesTheTierBelow() {
        ProductDetailsActivity product = open("7015");

        // Four taps take the quantity from 1 to 5. No tier is listed exactly at 5, so the stored
        // variant is the one named "Black 3+".
        for (int i = 0; i < 4; i++) {
            tap(product, R.id.plus_imageview);
        }
        Host.tap(product, "Add to cart");

        List<CartItem> cart = PriceCalculator.getCartItems(new DatabaseHelper(product), "");
        assertEquals("Black 3+", cart.get(0).getVariantTitle());
        assertEquals(5, (int) cart.get(0).getCartQuantity());
    }

    @Test
    public void reviewsListed() {
        ProductDetailsActivity product = fromHome("Silk Lace Front Wig");

        List<String> texts = Host.texts(product);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2 reviews", "Looks natural",
                "Nobody noticed it was a wig.", "Ava S.", "Great lace", "Kim L.")));
    }

    @Test
    public void pincodeServiceableAndNot() {
        ProductDetailsActivity product = fromHome("Silk Lace Front Wig");

        product.pincodeEditText.setText("62701");
        Host.tap(product, "Check");
        assertEquals("Delivery available to 62701", product.pincodeResultText.getText().toString());
        product.pincodeEditText.setText("10001");
        Host.tap(product, "Check");
        assertEquals("Sorry, we do not deliver to 10001", product.pincodeResultText.getText().toString());
    }

    @Test
    public void addToCartStoresLine() {
        ProductDetailsActivity product = fromHome("Silk Lace Front Wig");
        product.optionSpinners.get(1).setSelection(1);
        tap(product, R.id.plus_imageview);

        Host.tap(product, "Add to cart");

        List<CartItem> cart = PriceCalculator.getCartItems(new DatabaseHelper(product), "");
        assertEquals(1, cart.size());
        assertEquals("7001", cart.get(0).getProductId());
        assertEquals("Black / 20in", cart.get(0).getVariantTitle());
        assertEquals(2, (int) cart.get(0).getCartQuantity());
        // Floats are compared with a tolerance of 0.001.
        assertEquals(209f, cart.get(0).getPrice(), 0.001f);
    }

    @Test
    public void shareText() {
        ProductDetailsActivity product = fromHome("Silk Lace Front Wig");

        tap(product, R.id.share_imageview);

        // The share opens a chooser, and the actual send intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(product).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out Silk Lace Front Wig on Wig Corner! https://shop.example/products/silk-lace-front-wig",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}

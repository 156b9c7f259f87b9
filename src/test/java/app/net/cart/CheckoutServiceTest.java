/*
 * Tests checkout totals, discounts, gift cards and shipping against a checkout that createCheckout
 * builds fresh before each test. Every test therefore starts at a subtotal of 129.80 and changes
 * it through CheckoutService or ShippingRateService. The Cart object is filled in place by each
 * answer.
 */
package app.net.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.cart.model.AppConfig;
import app.cart.model.Cart;
import app.cart.model.CartExtra;
import app.cart.model.CartItem;
import app.cart.model.Customer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckoutServiceTest {
    Cart cart;

    /**
     * Two wigs at 59.00 shipped to Ava's first address, as the cart's checkout button selects the
     * cart and the address screen creates the checkout: 118.00 plus 10% tax.
     */
    @Before
    public void createCheckout() {
        Answer.loadStoreConfig();
        Customer ava = Answer.logIn("ava@example.com", "wigs1234");
        CartItem item = new CartItem();
        item.setVariantId("70021");
        item.setCartQuantity(2);
        cart = new Cart();
        cart.items.add(item);
        AppConfig.setSelectedCoupon(cart);
        cart.setType(ava.addresses.get(0));
        Answer<Cart> created = new Answer<>();
        CheckoutService.createCheckout(cart, created);
        // The answer hands back the very Cart that was passed in, now filled with the checkout's
        // id, URL and totals.
        assertSame(cart, created.get());
    }

    @Test
    public void checkoutCreatedWithItsTotals() {
        // The subtotal already includes the tax: 118.00 + 11.80 = 129.80.
        assertEquals(129.80f, cart.subtotal, 0.001f);
        assertEquals(11.80f, cart.tax, 0.001f);
        assertTrue(cart.url, cart.url.startsWith("https://shop.example/checkouts/"));
        assertTrue(cart.checkoutId.length() > 0);
    }

    @Test
    public void discountAppliedAndRefused() {
        Answer<Cart> applied = new Answer<>();
        CheckoutService.applyDiscount("SAVE10", cart, applied);
        // SAVE10 takes 10% off the whole total: 129.80 × 0.9 = 116.82.
        assertEquals(116.82f, applied.get().subtotal, 0.001f);

        Answer<Cart> unknown = new Answer<>();
        CheckoutService.applyDiscount("NOPE", cart, unknown);
        // An unknown code is reported with the service's code "invalid_coupon", not with a
        // sentence.
        assertEquals("invalid_coupon", unknown.error());
        Answer<Cart> belowMinimum = new Answer<>();
        // BIG20 is a known code, but this cart does not meet its minimum.
        CheckoutService.applyDiscount("BIG20", cart, belowMinimum);
        assertEquals("Your cart does not meet the requirements for the Discount code", belowMinimum.error());

        Answer<Cart> removed = new Answer<>();
        CheckoutService.removeDiscount(cart, removed);
        // Removing the discount restores the subtotal from before SAVE10.
        assertEquals(129.80f, removed.get().subtotal, 0.001f);
    }

    @Test
    public void giftCardApplied() {
        Answer<Cart> applied = new Answer<>();
        CheckoutService.applyGiftCard("GIFT25", cart, applied);
        // The gift card takes off 25: 129.80 − 25 = 104.80. Its id is kept on the cart.
        assertEquals(104.80f, applied.get().subtotal, 0.001f);
        assertTrue(cart.giftCardId.length() > 0);

        Answer<Cart> unknown = new Answer<>();
        CheckoutService.applyGiftCard("GIFT0", cart, unknown);
        assertEquals("invalid_coupon", unknown.error());
    }

    @Test
    public void shippingRatesPolledAndOneSelected() {
        Answer<List<CartExtra>> polled = new Answer<>();
        // The rates are polled by checkout id. Two come back, and the second one is Express at 15.
        ShippingRateService.fetchShippingRates(cart.checkoutId, polled);
        List<CartExtra> rates = polled.get();
        assertEquals(2, rates.size());
        assertEquals("Express", rates.get(1).note);
        assertEquals(15f, rates.get(1).amount, 0.001f);

        Answer<Cart> selected = new Answer<>();
        // The rate is chosen by its name from the polled list: 129.80 + 15 = 144.80.
        CheckoutService.updateShippingLine(cart.checkoutId, rates, rates.get(1).name, selected);
        assertEquals(144.80f, selected.get().subtotal, 0.001f);
        // The cart keeps the polled list object itself as its lines, not a copy made by the test.
        assertSame(rates, cart.lines);
    }
}

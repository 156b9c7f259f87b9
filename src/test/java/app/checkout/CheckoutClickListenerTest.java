/*
 * Tests what the cart's Check Out button does for each platform and flag setting: a web cart
 * permalink with the delivery note after a moved date is confirmed, an ordered set of web loads
 * for two other platforms, a login screen for a visitor on native checkout, and only the address
 * screen for a signed-in customer. Every test compares the static LoadingWebView.pages list with
 * the loads it expects. The list is emptied before each test, so earlier tests' loads do not
 * count.
 */
package app.checkout;

import static app.checkout.CartFragmentTest.cartWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Customer;

import com.mimowigs.Host;
import com.mimowigs.LoadingWebView;
import com.mimowigs.R;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.robin.activity.LoginActivity;
import com.qualaro.robin.activity.MyAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

/** The cart's Check Out button by the store's platform and flags, as the store config sets them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingWebView.class)
public class CheckoutClickListenerTest {

    @Before
    public void noPagesYet() {
        LoadingWebView.pages.clear();
    }

    @Test
    public void shopifyWebCheckoutConfirmsAMovedDateThenOpensTheCartPermalinkWithTheNote() {
        Activity cart = cartWith("Wavy Bob Wig");
        AppConfig.nativeCheckoutEnabled = false;
        AppConfig.mobileSalesChannelEnabled = false;
        Calendar day = CartFragmentTest.next(Calendar.SUNDAY);
        // A Sunday makes the cart move the date a day on, and that moved date is what Check Out
        // asks to confirm.
        CartFragmentTest.pickDate(cart, day);
        ((Spinner) cart.findViewById(R.id.time_slot_spinner)).setSelection(2);
        ((Spinner) cart.findViewById(R.id.area_spinner)).setSelection(3);
        // Waits so both spinner selections reach their listeners before checkout; position 2 is
        // the second slot, 2 PM - 6 PM, and position 3 the third area, Lakeshore, since position 0
        // is the hint.
        Host.idle(500);
        Host.tap(cart, "Check Out");
        // The same day the cart moved to, so the note names the date actually used.
        day.add(Calendar.DATE, 1);
        String note = CartFragmentTest.shown(day) + " between 2 PM and 6 PM";
        assertEquals("Deliver on " + note, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        CartFragmentTest.confirm();
        Activity browser = Host.follow(cart, 1000);
        assertEquals(BrowserActivity.class, browser.getClass());
        // The permalink holds variant 70021 with quantity 1 and a trailing comma, then the note
        // with each space as %20, one more %20, and the area.
        assertEquals(Arrays.asList("https://shop.example/cart/70021:1,?note=" + note.replace(" ", "%20") + "%20&area=Lakeshore"),
                LoadingWebView.pages);
        // products keeps the list's trailing comma, and totalPrice is a double's string form, so
        // 79.00 less 20.00 shows as "59.0".
        assertEquals("Wavy Bob Wig,", browser.getIntent().getStringExtra("products"));
        assertEquals("59.0", browser.getIntent().getStringExtra("totalPrice"));
    }

    @Test
    public void kartRocketCheckoutEmptiesTheWebCartPostsTheLinesThenOpensCheckout() {
        Activity cart = cartWith("Wig Stand");
        // helpUrl picks the platform here and notificationsPath the store base; both are static
        // and set just before the tap.
        AppResources.helpUrl = "KartRocket";
        AppResources.notificationsPath = "https://shop.example";
        Activity browser = Host.tap(cart, "Check Out");
        assertEquals(BrowserActivity.class, browser.getClass());
        // Three loads in order: empty the web cart, post all lines as one JSON payload with
        // product id and quantity as strings, then open checkout.
        assertEquals(Arrays.asList("https://shop.example/index.php?route=checkout/cart&empty=1",
                "https://shop.example/index.php?route=checkout/cart/addMultiple&mapp=1 payload={\"products\":[{\"product_id\":\"7012\",\"quantity\":\"1\"}]}",
                "https://shop.example/index.php?route=checkout/checkout"), LoadingWebView.pages);
    }

    @Test
    public void wooCommerceCheckoutPostsEachLineThenOpensTheWebCart() {
        Activity cart = cartWith("Wig Stand");
        AppResources.helpUrl = "WooCommerce";
        Activity browser = Host.tap(cart, "Check Out");
        assertEquals(BrowserActivity.class, browser.getClass());
        // The line is posted with its variant id 70121 next to product 7012, and then the web cart
        // page is loaded.
        assertEquals(Arrays.asList("https://store.example/product/ quantity=1&add-to-cart=7012&product_id=7012&variation_id=70121",
                "https://store.example/cart/"), LoadingWebView.pages);
    }

    @Test
    public void nativeCheckoutSendsAVisitorToLogin() {
        // With no customer, the checkout sees a visitor.
        Customer.clear();
        Activity login = Host.tap(cartWith("Wig Stand"), "Check Out");
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("cart", login.getIntent().getStringExtra("source"));
    }

    @Test
    public void continuingPastACertificateErrorStillStopsTheWebCartAndCheckout() {
        Activity cart = cartWith("Wig Stand");
        // The web checkouts run in the cart's own web view, so the certificate check is made on
        // that view for both platforms in turn.
        WebView view = cart.findViewById(R.id.webview);
        AppResources.helpUrl = "WooCommerce";
        Host.tap(cart, "Check Out");
        assertEquals("cancel", BrowserFragmentTest.continuePastACertificateError(view));
        AppResources.helpUrl = "KartRocket";
        AppResources.notificationsPath = "https://shop.example";
        Host.tap(cart, "Check Out");
        assertEquals("cancel", BrowserFragmentTest.continuePastACertificateError(view));
    }

    @Test
    public void nativeCheckoutTakesACustomerOnlyToTheAddressScreen() {
        Activity cart = cartWith("Wig Stand");
        // As on a day with slots left: the cart kept its date, so there is nothing to confirm.
        ((CheckoutClickListener) shadowOf((View) cart.findViewById(R.id.checkout_button)).getOnClickListener()).owner.deliveryDateMoved = false;
        // The listener is taken from the button's shadow to reach its owner's flag directly.
        Customer.setCurrent(new Customer());
        cart.findViewById(R.id.checkout_button).performClick();
        // Cleared right after the click so the signed-in customer does not reach later tests; the
        // started intent is already recorded by then.
        Customer.clear();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyAddressActivity.class.getName(), started.getComponent().getClassName());
        // No second start: the address screen is the only screen opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

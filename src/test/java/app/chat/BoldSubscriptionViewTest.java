/*
 * Drives a product screen's subscription block end to end: the router opens a product, a plan is
 * tapped by its label, and the tests check the stored cart line, the form a single-product plan
 * posts to checkout, and that a pre-order product hides the block. The saved-login preferences and
 * the current customer are shared by these tests and cleared after each one.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.cart.model.CartItem;
import app.cart.model.Customer;
import app.storage.DatabaseHelper;
import app.storage.PrefsHelper;
import app.storage.PriceCalculator;

import com.mimowigs.Host;
import com.mimowigs.R;
import com.qualaro.utils.Router;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BoldSubscriptionViewTest {

    // PrefsHelper keeps its preferences for the JVM: no saved login is left for other tests.
    @After
    public void signOut() {
        PrefsHelper.remove("CustomerEmailPrefs");
        PrefsHelper.remove("CustomerPassword");
        // The in-memory customer is reset along with the stored credentials.
        Customer.setCurrent(null);
    }

    /** The app's start, then the product as the router opens it. */
    static Activity open(String productId) {
        Activity home = Host.launch();
        Router.openProduct(home, productId, "Home");
        return Host.follow(home, 1500);
    }

    @Test
    public void chosenSubscriptionIsStoredOnTheCartLine() throws Exception {
        Activity product = open("7011");

        // The label holds the percent saved and the price per unit, so tapping its exact text
        // picks that plan before the add button stores the line.
        Host.tap(product, "Subscribe and save 5.0% ($5.70 each)");
        Host.tap(product, "Add to cart");

        // The cart is read back from the database, so the check is on what was stored, not on what
        // the screen shows.
        List<CartItem> cart = PriceCalculator.getCartItems(new DatabaseHelper(product), "");
        assertEquals(1, cart.size());
        JSONObject plan = cart.get(0).metadata;
        assertEquals("302", plan.getString("group_id"));
        assertEquals("2", plan.getString("frequency_num"));
        assertEquals("3", plan.getString("frequency_type"));
        // getString throws on a missing key, so this asserts the field is stored with an empty
        // value.
        assertEquals("", plan.getString("total_recurrences"));
        assertEquals("$5.70", plan.getString("discounted_price"));
        // The token's value varies, so only its presence is checked.
        assertTrue(plan.getString("csrf_token").length() > 0);
    }

    @Test
    public void singleProductPlanChecksOutOnItsOwn() {
        Activity product = open("7009");

        Host.tap(product, "Subscribe and save 10.0% ($12.60 each)");
        // The button is clicked directly, and the activity it starts is then read from the
        // product's shadow.
        product.findViewById(R.id.add_to_cart_button).performClick();

        // This plan does not go through the cart: the click starts a checkout screen that carries
        // the URL and a form body as extras.
        Intent checkout = shadowOf(product).getNextStartedActivity();
        assertEquals("https://recurringcheckout.com/s/shop.example/checkout/recurring_product?shop_url=shop.example", checkout.getStringExtra("url"));
        String form = checkout.getStringExtra("post_data");
        // The form is passed as the failure message so a mismatch shows the whole body;
        // frequency_num and total_recurrences are matched between ampersands, so their values must
        // end where shown.
        assertTrue(form, form.contains("&frequency_num=3&") && form.contains("&total_recurrences=3&") && form.contains("&group_id=301"));
    }

    @Test
    public void checkoutFormKeepsTheCustomersEmailAndAddress() throws Exception {
        // A saved login: the start signs the customer in.
        PrefsHelper.setString("CustomerEmailPrefs", "nora+wigs@example.com");
        PrefsHelper.setString("CustomerPassword", "nora-pass-1");
        Activity product = open("7009");

        Host.tap(product, "Subscribe and save 10.0% ($12.60 each)");
        product.findViewById(R.id.add_to_cart_button).performClick();

        Map<String, String> form = new HashMap<>();
        // The form is URL-encoded: it is split into fields on '&', each field into name and value
        // on its first '=' only, and both parts are decoded; a field without '=' gets an empty
        // value.
        for (String field : shadowOf(product).getNextStartedActivity().getStringExtra("post_data").split("&")) {
            String[] pair = field.split("=", 2);
            // URLDecoder turns a bare '+' into a space, so the email's plus survives only if the
            // form sent it as %2B.
            form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        assertEquals("nora+wigs@example.com", form.get("email"));
        assertEquals("8 Elm Street", form.get("address1"));
        // The ampersand in this value also tests the encoding: sent raw, the split on '&' would
        // cut it into two fields.
        assertEquals("Hale & Sons Salon", form.get("address2"));
    }

    @Test
    public void preOrderPlanHidesTheBlock() {
        Activity product = open("7012");

        // GONE rather than INVISIBLE: the block takes no space on this product.
        assertEquals(View.GONE, product.findViewById(R.id.bold_subscription_layout).getVisibility());
    }
}

/*
 * Drives the native checkout end to end under Robolectric: each test starts the app, adds a wig to
 * the cart, logs in from Check Out and lands on MyAddressActivity, then works its address,
 * delivery, store pickup, totals and payment parts. Replies come from other threads, so every
 * check that depends on a reply goes through until(), which idles the looper until a condition
 * holds or fails with "timed out". dialog() waits for the next alert and closes it, so successive
 * calls each see a new message. Static state left behind, such as the chosen store index or an
 * extra cart line, is put back in finally blocks.
 */
package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import app.cart.model.AppConfig;
import app.cart.model.CartItem;
import app.cart.model.Customer;
import app.net.cart.CartApi;
import app.product.json.ResultCallback;

import com.mimowigs.Host;
import com.mimowigs.R;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Native checkout, from the cart's Check Out as the app runs it. */
@RunWith(RobolectricTestRunner.class)
public class MyAddressActivityTest {

    /** Storefront and backend replies arrive on other threads: runs the looper until the condition holds. */
    static void until(BooleanSupplier condition) {
        // Up to 150 rounds of Host.idle(200), stopping as soon as the condition holds.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Host.idle(200);
        }
        // The condition is checked once more after the loop, so one that turns true during the
        // last idle still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The message of the dialog the screen shows next; the dialog is closed. */
    static String dialog() {
        // Waits for an alert that is both showing and has a non-empty message. A dialog dismissed
        // by an earlier call is no longer showing, so this waits for a newer one.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing here keeps the dialog from satisfying the next dialog() call.
        shown.dismiss();
        return shadowOf(shown).getMessage().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static boolean shows(Activity activity, String part) {
        // The list of texts is joined into one string, so part can match inside any single text,
        // including a text with an embedded newline such as a name and street.
        return Host.texts(activity).toString().contains(part);
    }

    /**
     * The app's start, a wig added to the cart, Check Out, and Ava logging in on the login screen
     * the cart opens (a fresh process has nobody logged in); returns the checkout it goes on to.
     */
    static MyAddressActivity openCheckout(boolean pickupPage) throws Exception {
        Activity home = Host.launch();
        // Writes into the shared delivery options JSON. With true, "Store pickup" opens a separate
        // store-list page; with false, the list appears on the checkout itself, as the pickup
        // tests show.
        AppConfig.appConfigJson.getJSONObject("delivery_options").getJSONObject("options")
                .put("storepickup_separate_page_enabled", pickupPage);
        Activity product = Host.start(new Intent(home, ProductDetailsActivity.class).putExtra("product_id", "7001"));
        until(() -> Host.viewWithText(product, "16in") != null);
        Host.tap(product, "Add to cart");
        // Clears any customer left logged in by an earlier test in the same process, so Check Out
        // opens the login screen.
        Customer.setCurrent(null);
        Activity cart = Host.start(new Intent(home, CartActivity.class));
        // Check Out needs a delivery slot, which the cart fetches from the backend.
        until(() -> ((Spinner) cart.findViewById(R.id.time_slot_spinner)).getSelectedItemPosition() > 0);
        Activity login = Host.tap(cart, "Check Out");
        // With no slot left today (a Sunday or a blackout day) the cart moved to the next day and also
        // asks behind the login screen to confirm it; that dialog is closed.
        Dialog moved = ShadowDialog.getLatestDialog();
        if (moved != null) {
            moved.dismiss();
        }
        type(login, R.id.email_edittext, "ava@example.com");
        type(login, R.id.user_password, "wigs1234");
        Activity next = Host.tap(login, "LOGIN");
        // Login finishes asynchronously. Following the activity before a customer is set would not
        // reach the checkout.
        until(() -> Customer.getCurrent() != null);
        // The cast throws ClassCastException if login leads anywhere other than MyAddressActivity.
        return (MyAddressActivity) Host.follow(next, 1000);
    }

    static void pickDate(Activity activity, Calendar day) {
        // Clicking the date field opens the picker, which is then taken as the latest dialog.
        activity.findViewById(R.id.date_editText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, like DatePicker's month, so it is passed unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button is what delivers the date to the screen's listener;
        // updateDate alone only moves the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(300);
    }

    /** That weekday, one to two weeks from today. */
    static Calendar next(int weekday) {
        // Skipping a full week first keeps the day clear of today's cut-offs. For example,
        // next(TUESDAY) called on a Tuesday gives the day 7 days ahead, and called on a Wednesday
        // gives the day 13 days ahead.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 7);
        while (day.get(Calendar.DAY_OF_WEEK) != weekday) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return day;
    }

    @Test
    public void addressesAreAddedEditedAndDeleted() throws Exception {
        MyAddressActivity checkout = openCheckout(false);
        // The count is taken first, so the test holds however many addresses the account already
        // has.
        int count = checkout.addressGroup.getChildCount();
        Host.tap(checkout, "Add");
        // The values must follow the order of MyAddressActivity.ADDRESS_FIELDS. The empty fourth
        // entry leaves that field blank.
        String[] fields = {"Lena", "Park", "8 Elm Road", "", "Springfield", "Illinois", "62703", "United States", "5550188"};
        for (int i = 0; i < fields.length; i++) {
            type(checkout, MyAddressActivity.ADDRESS_FIELDS[i], fields[i]);
        }
        Host.tap(checkout, "Save address");
        until(() -> checkout.addressGroup.getChildCount() == count + 1);
        assertTrue(shows(checkout, "Lena Park\n8 Elm Road"));

        Host.tap(checkout, "Edit");
        assertEquals("8 Elm Road", ((EditText) checkout.findViewById(R.id.address1_edittext)).getText().toString());
        type(checkout, R.id.address1_edittext, "9 Elm Road");
        Host.tap(checkout, "Save address");
        until(() -> shows(checkout, "9 Elm Road"));
        assertFalse(shows(checkout, "8 Elm Road"));
        // The count is unchanged, which shows the edit replaced the address instead of adding a
        // second one.
        assertEquals(count + 1, checkout.addressGroup.getChildCount());

        Host.tap(checkout, "Delete");
        until(() -> checkout.addressGroup.getChildCount() == count);
        assertFalse(shows(checkout, "Elm Road"));
    }

    @Test
    public void zipcodeIsCheckedForLocalDelivery() throws Exception {
        MyAddressActivity checkout = openCheckout(false);
        Host.tap(checkout, "Delivery slot");
        EditText zipcode = checkout.findViewById(R.id.zapiet_zipcode_editText);
        zipcode.setText("99999");
        // Sends the keyboard's Done action, which is what triggers the zip check.
        zipcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Sorry, we do not deliver to 99999", dialog());
        // A failed check leaves the date and time section hidden.
        assertFalse(checkout.findViewById(R.id.zapiet_date_time_linearlayout).isShown());

        // The reply for 62704's area has no blackout list: the check fails rather than passing with no days.
        zipcode.setText("62704");
        zipcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(checkout.getString(R.string.generic_long_error_message), dialog());
        assertFalse(checkout.findViewById(R.id.zapiet_date_time_linearlayout).isShown());

        zipcode.setText("62701");
        zipcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        until(() -> checkout.findViewById(R.id.zapiet_date_time_linearlayout).isShown());
        // The served zip's reply gives seven selectable days.
        assertEquals(7, checkout.zapietHelper.locations.days.size());
    }

    @Test
    public void pickupStoreIsChosenOnItsOwnPageWithItsCalendar() throws Exception {
        try {
            MyAddressActivity checkout = openCheckout(true);
            Activity page = Host.tap(checkout, "Store pickup");
            until(() -> Host.viewWithText(page, "Wig Corner Lakeshore") != null);
            ((ListView) page.findViewById(R.id.store_lists)).performItemClick(null, 1, 1);
            assertTrue(page.isFinishing());
            // Finishing the page does not drive the checkout's lifecycle under Robolectric, so the
            // test resumes it by hand, as returning to it would.
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(checkout);
            until(() -> checkout.findViewById(R.id.zapiet_date_time_linearlayout).isShown());
            assertNotNull(Host.viewWithText(checkout, "7 Lake Rd"));

            pickDate(checkout, next(Calendar.TUESDAY));
            ((Spinner) checkout.findViewById(R.id.time_spinner)).setSelection(1);
            // deliveryParams gains "Delivery-Time" only after the time spinner's selection is
            // handled.
            until(() -> checkout.zapietHelper.deliveryParams != null && checkout.zapietHelper.deliveryParams.has("Delivery-Time"));
            JSONObject choice = checkout.zapietHelper.deliveryParams;
            assertEquals("Wig Corner Lakeshore", choice.getString("Pickup-Location-Company"));
            assertEquals("42", choice.getString("Delivery-Location-Id"));
            assertEquals("11:00 AM", choice.getString("Delivery-Time"));

            Host.tap(checkout, "Continue");
            until(() -> checkout.findViewById(R.id.checkout_layout).isShown());
            // After Continue, the pickup store's street is held by
            // AppConfig.getSelectedCoupon().getType().
            assertEquals("7 Lake Rd", AppConfig.getSelectedCoupon().getType().getAddress1());
            // Zapiet was told of the pickup through the store's web cart.
            JSONObject cart = webCart();
            assertEquals("pickup", cart.getJSONObject("attributes").getString("Checkout-Method"));
            assertEquals("42", cart.getJSONObject("attributes").getString("Pickup-Location-Id"));
        } finally {
            // Resets the static store choice so later tests start with no store selected, even if
            // an assert above fails.
            StoreListActivity.selectedStoreIndex = -1;
        }
    }

    @Test
    public void zapietIsToldOfThePickupWhenTheLastLineFailsToReachTheWebCart() throws Exception {
        MyAddressActivity checkout = openCheckout(false);
        // A line whose variant the store no longer sells: the web cart refuses it, and it is added last.
        CartItem gone = new CartItem();
        // This variant is refused by the web cart. Adding it last means every other line has
        // already been sent when it fails.
        gone.setVariantId("gid://shopify/ProductVariant/79999");
        gone.setCartQuantity(1);
        checkout.cart.items.add(gone);
        try {
            Host.tap(checkout, "Store pickup");
            until(() -> Host.viewWithText(checkout, "Wig Corner Downtown") != null);
            ((ListView) checkout.findViewById(R.id.store_lists)).performItemClick(null, 0, 0);
            until(() -> checkout.findViewById(R.id.zapiet_date_time_linearlayout).isShown());
            pickDate(checkout, next(Calendar.TUESDAY));
            ((Spinner) checkout.findViewById(R.id.time_spinner)).setSelection(1);
            until(() -> checkout.zapietHelper.deliveryParams != null && checkout.zapietHelper.deliveryParams.has("Delivery-Time"));

            Host.tap(checkout, "Continue");
            // The storefront refuses a checkout with that line.
            dialog();
            JSONObject cart = webCart();
            assertEquals("pickup", cart.getJSONObject("attributes").optString("Checkout-Method"));
            // The pickup attributes still reached the web cart, even though the checkout itself
            // failed.
            assertEquals("41", cart.getJSONObject("attributes").optString("Pickup-Location-Id"));
        } finally {
            // The cart is shared across tests, so the extra line is always removed.
            checkout.cart.items.remove(gone);
        }
    }

    /** The store's web cart as the app reads it. */
    private static JSONObject webCart() throws Exception {
        // A one-element array lets the anonymous callback hand back its result, since a captured
        // local cannot be reassigned.
        JSONObject[] webCart = new JSONObject[1];
        CartApi.getCart(true, new ResultCallback<JSONObject>() {
            public void onResult(JSONObject cart) {
                webCart[0] = cart;
            }

            // Errors are ignored, so a failed read surfaces as until()'s "timed out".
            public void onError(String error) {
            }
        });
        until(() -> webCart[0] != null);
        return webCart[0];
    }

    @Test
    public void closedDayIsRefusedAndAnIncompleteChoiceStopsCheckout() throws Exception {
        MyAddressActivity checkout = openCheckout(false);
        Host.tap(checkout, "Store pickup");
        until(() -> Host.viewWithText(checkout, "Wig Corner Downtown") != null);
        ((ListView) checkout.findViewById(R.id.store_lists)).performItemClick(null, 0, 0);
        until(() -> checkout.findViewById(R.id.zapiet_date_time_linearlayout).isShown());

        pickDate(checkout, next(Calendar.SUNDAY));
        // Sunday is refused for pickup, and the date field is cleared instead of keeping the
        // refused day.
        assertEquals("Store pickup is not available on this date", dialog());
        assertEquals("", ((EditText) checkout.findViewById(R.id.date_editText)).getText().toString());

        Host.tap(checkout, "Continue");
        // With store and time but no valid date, Continue is blocked and the checkout section
        // stays hidden.
        assertEquals("Please choose a pickup store, date and time", dialog());
        assertFalse(checkout.findViewById(R.id.checkout_layout).isShown());
    }

    @Test
    public void checkoutShowsItsTotalsTakesAShippingRateAndPaysInTheBrowser() throws Exception {
        MyAddressActivity checkout = openCheckout(false);
        Host.tap(checkout, "Continue");
        // The label has two spaces between name and price, and the match must be exact.
        until(() -> Host.viewWithText(checkout, "Express  $15.00") != null);
        assertNotNull(Host.viewWithText(checkout, "Silk Lace Front Wig"));
        assertNotNull(Host.viewWithText(checkout, "Total $207.90 (tax $18.90)"));

        Host.tap(checkout, "Express  $15.00");
        // Worked: 207.90 + 15.00 = 222.90. The tax stays at 18.90, so shipping is added untaxed.
        until(() -> Host.viewWithText(checkout, "Total $222.90 (tax $18.90)") != null);

        Activity browser = Host.tap(checkout, "PayPal");
        assertTrue(browser instanceof BrowserActivity);
        // The URL must end in a numeric order id.
        assertTrue(browser.getIntent().getStringExtra("url").matches("https://checkout\\.example/pay/paypal\\?orderid=\\d+"));
    }

    @Test
    public void discountCodesAndAGiftCardLowerTheTotal() throws Exception {
        MyAddressActivity checkout = openCheckout(false);
        Host.tap(checkout, "Continue");
        until(() -> Host.viewWithText(checkout, "Total $207.90 (tax $18.90)") != null);

        type(checkout, R.id.discount_edittext, "NOPE");
        checkout.findViewById(R.id.apply_discount_button).performClick();
        // A rejected code shows a dialog and leaves the total unchanged.
        assertEquals("This code is not valid", dialog());
        type(checkout, R.id.discount_edittext, "SAVE10");
        checkout.findViewById(R.id.apply_discount_button).performClick();
        // SAVE10 takes 10% off the total including tax: 207.90 − 20.79 = 187.11, and tax 18.90 −
        // 1.89 = 17.01.
        until(() -> Host.viewWithText(checkout, "Total $187.11 (tax $17.01)") != null);
        Host.tap(checkout, "Remove");
        // Removing the code restores the undiscounted total, so the gift card is measured from
        // 207.90.
        until(() -> Host.viewWithText(checkout, "Total $207.90 (tax $18.90)") != null);

        type(checkout, R.id.gift_card_edittext, "GIFT25");
        checkout.findViewById(R.id.apply_gift_card_button).performClick();
        // GIFT25 subtracts a flat 25.00 after tax: 207.90 − 25.00 = 182.90, with tax unchanged at
        // 18.90.
        until(() -> Host.viewWithText(checkout, "Total $182.90 (tax $18.90)") != null);
    }
}

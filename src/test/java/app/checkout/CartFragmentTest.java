/*
 * Tests the cart screen against the cart database: its lines and totals, quantity changes,
 * removing a line after a confirm, and the delivery date, time slot and area choices. The static
 * helpers are the shared way to fill a cart, pick a date, confirm a dialog, format a day as shown
 * and list a spinner's choices; the checkout and browser tests use them too. pickDate and confirm
 * wait on the main looper after their clicks, so later reads see the result.
 */
package app.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimowigs.Host;
import com.mimowigs.R;
import com.qualaro.robin.activity.CartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest {

    /** Adds each product from the home page's "On sale" list on its product screen. */
    static void addToCart(Activity home, String... products) {
        // Each product is tapped by name on the home screen, and its screen is finished after
        // adding so the next tap starts from home.
        for (String name : products) {
            Activity product = Host.tap(home, name);
            Host.tap(product, "Add to cart");
            product.finish();
        }
    }

    /** Launches the app, adds the products and opens the bottom bar's Cart page. */
    static Activity cartWith(String... products) {
        Activity home = Host.launch();
        addToCart(home, products);
        return Host.tap(home, "Cart");
    }

    /** Picks the date in the cart's date dialog (opened by tapping the shown date) as a user does. */
    static void pickDate(Activity cart, Calendar day) {
        // The date text is both the shown value and the tap target that opens the dialog, so its
        // current text is what gets tapped.
        Host.tap(cart, ((TextView) cart.findViewById(R.id.date_text)).getText().toString());
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as updateDate expects, so it passes through unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A long wait, so the cart can reload the slots for the new date before the test reads
        // them.
        Host.idle(1500);
    }

    /** The next day after today that falls on the weekday. */
    static Calendar next(int weekday) {
        Calendar day = Calendar.getInstance();
        // The do-while steps to tomorrow before the first check, so the result is never today: on
        // a Sunday, next(SUNDAY) is seven days later.
        do {
            day.add(Calendar.DATE, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) != weekday);
        return day;
    }

    /** Taps the positive button of the dialog in front. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(1000);
    }

    /** A day as the cart shows it. */
    static String shown(Calendar day) {
        // Full weekday and month names, a two-digit day and the four-digit year in the default
        // locale; the result must match the cart's own text exactly.
        return new SimpleDateFormat("EEEE, MMMM dd yyyy").format(day.getTime());
    }

    /** The choices a spinner offers below its hint. */
    static List<String> choices(Activity cart, int spinner) {
        List<String> choices = new ArrayList<>();
        Spinner view = (Spinner) cart.findViewById(spinner);
        // Starts at 1 because position 0 holds the hint, not a choice.
        for (int i = 1; i < view.getCount(); i++) {
            choices.add(String.valueOf(view.getItemAtPosition(i)));
        }
        return choices;
    }

    @Test
    public void showsTheLinesAndTotalsOfTheDatabaseAndFollowsQuantityChanges() {
        Activity cart = cartWith("Wavy Bob Wig", "Wig Stand");
        List<String> texts = Host.texts(cart);
        // Subtotal 111.00 less a 28.00 discount gives 83.00. One more unit of the first line
        // raises these to 190.00 and 48.00, so that unit costs 79.00 with 20.00 off, and the total
        // is 142.00.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("ITEMS (2):", "Wavy Bob Wig", "Wig Stand", "$ 111.00", "-$ 28.00", "$ 83.00")));
        Host.tap(cart, "+");
        texts = Host.texts(cart);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("$ 190.00", "-$ 48.00", "$ 142.00")));
    }

    @Test
    public void removingALineAfterConfirmingEmptiesTheCart() {
        Activity home = Host.launch();
        addToCart(home, "Wig Stand");
        Intent open = new Intent(home, CartActivity.class);
        Activity cart = Host.start(open);
        // On a one-unit line, "-" asks to remove the line; confirm answers yes.
        Host.tap(cart, "-");
        confirm();
        assertFalse(Host.texts(cart).contains("Wig Stand"));
        // Reopening with the same intent shows the removal was stored, not only taken off the
        // screen.
        List<String> reopened = Host.texts(Host.start(open));
        assertTrue(reopened.toString(), reopened.contains("Start Shopping") && !reopened.contains("Wig Stand"));
    }

    @Test
    public void aDayWithoutDeliverySlotsMovesToTheNextDayWithItsSlots() {
        Activity cart = cartWith("Wig Stand");
        Calendar sunday = next(Calendar.SUNDAY);
        pickDate(cart, sunday);
        // The cart moves a Sunday, which has no slots, on to the next day, so the expected date is
        // one day later.
        sunday.add(Calendar.DATE, 1);
        assertEquals(shown(sunday), ((TextView) cart.findViewById(R.id.date_text)).getText().toString());
        // After the move, the spinner offers that day's two slots, and the first shows as chosen.
        assertEquals(Arrays.asList("9 AM - 12 PM", "2 PM - 6 PM"), choices(cart, R.id.time_slot_spinner));
        assertTrue(Host.texts(cart).contains("9 AM - 12 PM"));
    }

    @Test
    public void deliveryAreasOfferTheEnabledAreasWithTheFirstChosen() {
        Activity cart = cartWith("Wig Stand");
        // The enabled areas come in store order, and the first shows as selected by default.
        assertEquals(Arrays.asList("Downtown", "Northside", "Lakeshore"), choices(cart, R.id.area_spinner));
        assertTrue(Host.texts(cart).contains("Downtown"));
    }
}

/*
 * Launches the app through its splash screen under different store ids, network states, saved
 * logins and incoming links, and checks where the launch ends: on the home page, on a product, or
 * with a popup or toast after which the splash finishes. The store setup is picked by assigning
 * AppResources.appId through the launch helper before Host.launch; tests that skip the helper use
 * the id already set. Popup checks go through assertPopupCloses, which reads the latest
 * AlertDialog's message, taps OK and expects the splash to be finishing. Age gate tests first
 * remove the saved age flag so that the gate is shown.
 */
package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import app.cart.model.AppResources;
import app.cart.model.Customer;
import app.storage.PrefsHelper;

import com.mimowigs.Host;
import com.mimowigs.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /** Starts the app built for that store id (R.string.app_id as loadResources read it). */
    private static Activity launch(String appId) {
        // Must be assigned before Host.launch, since the splash picks its store while starting.
        AppResources.appId = appId;
        return Host.launch();
    }

    private static String string(int id) {
        // Expected texts come from the app's string resources, so they follow the resource files
        // rather than being copied into the test.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Checks the popup the splash shows, taps its OK and checks that the splash closes. */
    private static void assertPopupCloses(Activity splash, String message) {
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // toString is needed because the message is a CharSequence, which assertEquals would not
        // match against a String unless it is a plain String.
        assertEquals(message, shadowOf(popup).getMessage().toString());
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The short idle lets the work posted by the click run before isFinishing is checked.
        Host.idle(200);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startShowsTheStoresHomePage() {
        Activity home = Host.launch();
        assertTrue(home instanceof HomeActivity);
        assertTrue(Host.texts(home).containsAll(Arrays.asList("Wig Corner", "Shop by category", "New arrivals",
                "Silk Lace Front Wig", "On sale", "Our picks", "Home", "Sale", "Cart", "Wishlist")));
    }

    @Test
    public void noNetworkWarnsAndCloses() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline to any code that asks the
        // ConnectivityManager.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = Host.launch();
        assertPopupCloses(splash, string(R.string.internet_unavailable_message));
    }

    @Test
    public void unknownStoreIdTellsAndCloses() {
        Activity splash = launch("no-such-store");
        assertTrue(splash instanceof SplashScreenActivity);
        // An unknown id is reported by a toast, not a popup, and the splash finishes without any
        // tap.
        assertEquals(string(R.string.enter_valid_storeid_message), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void inactiveStoreSaysItIsClosed() {
        // The expected text is a literal here, unlike the maintenance case, which reads a string
        // resource.
        assertPopupCloses(launch("mimowigs-closed"), "This store is closed.");
    }

    @Test
    public void maintenanceSaysSo() {
        assertPopupCloses(launch("mimowigs-upkeep"), string(R.string.maintanence_message));
    }

    @Test
    public void forcedUpdateOpensTheStoreListing() {
        Activity splash = launch("mimowigs-update");
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please update the app to keep shopping.", shadowOf(popup).getMessage().toString());
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(200);
        // getNextStartedActivity takes the intent the OK button started, whose data must be the
        // market link for the app's package.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.mimowigs"), next.getData());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void ageGateLetsAnAdultIn() {
        // Removing the saved flag means the gate cannot be skipped as already passed.
        PrefsHelper.remove("age_validation_flag");
        Activity splash = launch("mimowigs-adults");
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the date field opens a DatePickerDialog, which is then the latest dialog shown.
        gate.findViewById(R.id.popup_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so this is 1 January 1990, old enough for an 18+ gate on any later
        // date.
        picker.updateDate(1990, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(200);
        gate.findViewById(R.id.enter_button).performClick();
        // Entering moves on from the splash, so the home page is found by following on from the
        // splash rather than from the gate.
        assertTrue(Host.follow(splash, 1500) instanceof HomeActivity);
    }

    @Test
    public void ageGateTurnsAwayAndExits() {
        PrefsHelper.remove("age_validation_flag");
        Activity splash = launch("mimowigs-adults");
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        // No date was picked, so entering is refused with a toast while the gate stays open.
        gate.findViewById(R.id.enter_button).performClick();
        assertEquals("Sorry, you must be 18 or older.", ShadowToast.getTextOfLatestToast());
        assertTrue(gate.isShowing());
        gate.findViewById(R.id.exit_button).performClick();
        assertTrue(splash.isFinishing());
        // Exit starts no other screen: no intent is waiting to be started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void ageGateWithoutTheDatePickerKeyStillAsks() {
        PrefsHelper.remove("age_validation_flag");
        // This store's gate setup lacks the date picker key, yet the gate must still appear and
        // refuse entry without a date.
        Activity splash = launch("mimowigs-adults-nopicker");
        assertTrue(splash instanceof SplashScreenActivity);
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        gate.findViewById(R.id.enter_button).performClick();
        assertEquals("Sorry, you must be 18 or older.", ShadowToast.getTextOfLatestToast());
        assertTrue(gate.isShowing());
    }

    @Test
    public void savedShopifyLoginSignsInAndGoesHome() {
        // Clears any customer left by an earlier test, so the check below shows that the splash
        // itself signed in with the saved values.
        Customer.clear();
        PrefsHelper.setString("CustomerEmailPrefs", "ava@example.com");
        PrefsHelper.setString("CustomerPassword", "wigs1234");
        assertTrue(Host.launch() instanceof HomeActivity);
        assertEquals("ava@example.com", Customer.getCurrent().email);
    }

    @Test
    public void failedPlatformLoginStillGoesHome() {
        Customer.clear();
        PrefsHelper.setString("CustomerEmailPrefs", "mia@example.com");
        PrefsHelper.setString("CustomerPassword", "wrong-password");
        // On this store the saved password fails, yet the launch still reaches home and leaves no
        // current customer.
        assertTrue(launch("mimowigs-woo") instanceof HomeActivity);
        assertNull(Customer.getCurrent());
    }

    @Test
    public void storeLinkOpensItsProduct() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/products/wavy-bob-wig"));
        // The manifest's link filter picks the screen, as the system does for a tapped link.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        // Naming the resolved component makes Host.launch start the screen the system would pick
        // for this link.
        link.setClassName(target.packageName, target.name);
        Activity front = Host.launch(link);
        assertTrue(front instanceof ProductDetailsActivity);
        assertTrue(Host.texts(front).contains("Wavy Bob Wig"));
    }

    @Test
    public void linkWithoutAHostStillOpensItsProduct() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https:///products/wavy-bob-wig"));
        // Here the splash is named directly, and it must still find the product from the path
        // alone.
        link.setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        Activity front = Host.launch(link);
        assertTrue(front instanceof ProductDetailsActivity);
        assertTrue(Host.texts(front).contains("Wavy Bob Wig"));
    }
}

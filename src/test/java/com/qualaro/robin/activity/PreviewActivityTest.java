/*
 * Runs the preview build from its launcher: store search, the store profile, passcode entry,
 * leaving a store, and a hidden developer-mode toggle. The chosen store is kept in PrefsHelper as
 * "APP_ID", and a start with one saved goes straight to that store's profile instead of the
 * search. Statics and preferences persist for the JVM, so forgetStore() resets them after each
 * test. until() follows activity changes while requests finish, open() searches and taps a row,
 * press() types keys and answer() handles the leave-store dialog.
 */
package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import app.cart.model.AppResources;
import app.storage.PrefsHelper;

import com.mimowigs.Host;
import com.mimowigs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The preview build from its start: the launcher's splash hands over to the store search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.PREVIEW)
public class PreviewActivityTest {

    // The shown store, the API base and PrefsHelper's preferences live for the JVM: the next start
    // is a fresh one.
    @After
    public void forgetStore() {
        // The preview start switches the base to the dev API, as searchListsStores asserts, so the
        // next test would otherwise begin there.
        AppResources.apiBaseUrl = "https://api.platform.example";
        ClientProfileActivity.profile = null;
        // With APP_ID left in place, the next launch would skip the search.
        PrefsHelper.remove("APP_ID");
        PrefsHelper.remove("developer_mode_enabled");
    }

    @Test
    public void searchListsStores() {
        PreviewActivity preview = (PreviewActivity) Host.launch();
        assertEquals("https://dev-api.platform.example", AppResources.apiBaseUrl);
        // "o" matches both stores, so both rows appear.
        preview.searchEditText.setText("o");
        List<String> texts = Host.texts(until(preview, "Wig Corner (Shopify)"));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Wig Corner (Shopify)", "Crown Hair Studio (WooCommerce)")));
        preview.searchEditText.setText("");
        // Emptying the query hides the result list.
        assertFalse(preview.searchList.isShown());
    }

    @Test
    public void tapOpensStoreProfile() {
        Activity profile = open("crown", "Crown Hair Studio (WooCommerce)");
        List<String> texts = Host.texts(until(profile, "Crown Hair Studio"));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Crown Hair Studio", "Salon wigs and hair pieces", "Crown Co",
                "hello@store.example", "https://store.example", "OPEN APP")));
        // Opening a profile saves the store's id as APP_ID.
        assertEquals("crownhair", PrefsHelper.getString("APP_ID", ""));
    }

    @Test
    public void passcodeRightAndWrong() {
        Activity preview = open("wig", "Wig Corner (Shopify)");
        assertTrue(preview.findViewById(R.id.passcode_layout).isShown());
        press(preview, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4);
        // A wrong code such as 1234 leaves the same activity in front and saves no store.
        assertSame(preview, Host.follow(preview, 500));
        assertEquals("", PrefsHelper.getString("APP_ID", ""));

        // Seven deletes, more than the four digits typed, so the box is empty before the right
        // code is entered.
        for (int i = 0; i < 7; i++) {
            press(preview, KeyEvent.KEYCODE_DEL);
        }
        // 4242 opens the store's profile and saves mimowigs as APP_ID.
        press(preview, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_2);
        Activity profile = until(preview, "Wig Corner");
        assertEquals(ClientProfileActivity.class, profile.getClass());
        assertEquals("mimowigs", PrefsHelper.getString("APP_ID", ""));
    }

    @Test
    public void savedStoreReopensAndOpensItsApp() {
        PrefsHelper.setString("APP_ID", "mimowigs");
        // The saved APP_ID takes the start straight to the profile.
        Activity profile = until(Host.launch(), "Wig Corner");
        assertTrue(Host.texts(profile).containsAll(Arrays.asList("Wig Corner Ltd", "owner@shop.example")));
        Activity home = until(Host.tap(profile, "OPEN APP"), "New arrivals");
        assertEquals(HomeActivity.class, home.getClass());
    }

    @Test
    public void appOfAnUnservedStoreIsInvalid() {
        Activity profile = open("crown", "Crown Hair Studio (WooCommerce)");
        // This store's app is not served: the app shows a toast and returns to the same profile.
        Activity back = until(Host.tap(profile, "OPEN APP"), "Crown Hair Studio");
        assertEquals("Please enter a valid store id", ShadowToast.getTextOfLatestToast());
        assertEquals(ClientProfileActivity.class, back.getClass());
    }

    @Test
    public void leaveStoreReturnsToSearch() {
        Activity profile = open("crown", "Crown Hair Studio (WooCommerce)");
        // The negative button keeps the profile; the positive button returns to search and clears
        // APP_ID.
        answer(profile, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Host.viewWithText(profile, "Crown Hair Studio") != null);
        Activity search = answer(profile, DialogInterface.BUTTON_POSITIVE);
        assertEquals(PreviewActivity.class, search.getClass());
        assertTrue(search.findViewById(R.id.search_edit_txt).isShown());
        assertEquals("", PrefsHelper.getString("APP_ID", ""));
    }

    @Test
    public void everyFifthHiddenTapTogglesDeveloperMode() {
        Activity preview = Host.launch();
        View hidden = preview.findViewById(R.id.hidden_frame);
        // Five taps switch the mode on and five more switch it off, so the count effectively
        // restarts after each toggle.
        for (int i = 0; i < 5; i++) {
            hidden.performClick();
        }
        assertEquals("Developer mode enabled", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefsHelper.getBoolean("developer_mode_enabled"));
        for (int i = 0; i < 5; i++) {
            hidden.performClick();
        }
        assertFalse(PrefsHelper.getBoolean("developer_mode_enabled"));
    }

    /** Follows the app until the text shows (requests finish meanwhile), for 20 seconds at most. */
    private static Activity until(Activity current, String text) {
        // Worked: 40 follows of 500 ms each give 20 seconds. The last activity is returned even if
        // the text never appears, and callers assert on it.
        for (int i = 0; i < 40 && Host.viewWithText(current, text) == null; i++) {
            current = Host.follow(current, 500);
        }
        return current;
    }

    /** Searches, taps the store's row; returns the activity in front. */
    private static Activity open(String text, String row) {
        PreviewActivity preview = (PreviewActivity) Host.launch();
        preview.searchEditText.setText(text);
        View item = Host.viewWithText(until(preview, row), row);
        // getPositionForView finds the row's position in the list, so the click goes to the tapped
        // store.
        preview.searchList.performItemClick(item, preview.searchList.getPositionForView(item), 0);
        return Host.follow(preview, 1000);
    }

    /** Keys typed on the focused box, as the keyboard sends them. */
    private static void press(Activity activity, int... keys) {
        for (int key : keys) {
            // Each key is sent as a down event and then an up event.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }

    /** Taps "Leave this store", then the dialog's button. */
    private static Activity answer(Activity profile, int button) {
        Host.tap(profile, "Leave this store");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        return Host.follow(profile, 1000);
    }
}

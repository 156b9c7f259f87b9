/*
 * Picks a currency on the drawer's Currency screen and checks that a price shown in the store's
 * currency then shows converted on the screen in front.
 */
package app.chat;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import app.storage.PrefsHelper;

import com.mimowigs.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrencyManagerTest {

    // PrefsHelper keeps its preferences for the JVM: the store's currency again for other tests.
    @After
    public void storeCurrency() {
        // Both keys are removed, the code and its format, so neither part of the choice is left
        // for the next test.
        PrefsHelper.remove("selected_currency_code");
        PrefsHelper.remove("selected_currency_format");
    }

    @Test
    public void chosenCurrencyShowsInThePrices() {
        Activity home = Host.drawer("Currency");
        assertNotNull(Host.viewWithText(home, "$189.00"));
        Host.tap(home, "EUR");
        // The screen in front is read after the tap because the choice may bring another screen
        // forward; 189.00 shows as 173.88 in EUR, a factor of 0.92.
        assertNotNull(Host.viewWithText(Host.front(), "€173.88"));
    }
}

/*
 * Taps each contact action and checks the intent it starts, and checks that a call row on a device
 * with no dialer leaves the screen open. Intents for outside apps are read back from the shadow
 * and not followed; only the in-app browser link goes through Host.tap.
 */
package com.qualaro.robin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mimowigs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    /** Taps the shown text and returns the intent that starts (an outside app's, so not followed). */
    static Intent tap(Activity contact, String text) {
        // Climbs from the text to its nearest clickable ancestor, as Host.tap does but without the
        // list-row case.
        View view = Host.viewWithText(contact, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The intent is read from the activity's shadow and not started, so the contact screen
        // stays in front for the next tap; it is null when nothing was started.
        return shadowOf(contact).getNextStartedActivity();
    }

    @Test
    public void actionsStartTheirIntents() {
        Activity contact = Host.drawer("Contact us");
        assertTrue(contact instanceof ContactActivity);
        assertEquals("tel:+1 555 0100", tap(contact, "+1 555 0100").getDataString());
        assertEquals("tel:+1 555 0101", tap(contact, "+1 555 0101").getDataString());
        assertEquals("https://maps.example/?q=12+Main+St+Springfield", tap(contact, "12 Main St, Springfield, IL 62701").getDataString());
        // The started intent carries the mail intent in its EXTRA_INTENT, as a chooser intent
        // does, so the action and extras are checked on that inner intent.
        Intent mail = tap(contact, "help@shop.example").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"help@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Question about my order", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://shop.example", tap(contact, "Store page").getDataString());
        Intent sms = tap(contact, "Text");
        assertEquals(Intent.ACTION_SENDTO + " sms:+1 555 0100", sms.getAction() + " " + sms.getDataString());
        // This link opens a screen of the app itself, so Host.tap follows it and the url extra is
        // read from the activity it starts.
        Activity browser = Host.tap(contact, "Instagram");
        assertEquals("https://instagram.example/mimowigs", browser.getIntent().getStringExtra("url"));
    }

    @Test
    public void callRowOnADeviceWithoutADialerKeepsTheScreen() {
        Activity contact = Host.drawer("Contact us");
        // No app on this device handles tel: links, as on a wifi-only tablet.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(tap(contact, "+1 555 0100"));
        assertFalse(contact.isFinishing());
    }
}

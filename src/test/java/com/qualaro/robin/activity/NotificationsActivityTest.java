/*
 * Opens Notifications from the drawer and checks every text on the screen, in order.
 */
package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mimowigs.Host;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    @Test
    public void listsTheStoresNotifications() {
        Activity notifications = Host.drawer("Notifications");
        // Each notification contributes its title and then its body. The screen's "Notifications"
        // title comes last, and an extra or reordered text fails the test.
        assertEquals(Arrays.asList("Spring sale", "Up to 30% off selected wigs.", "New lace wigs", "Fresh lace fronts just landed.",
                "Back in stock", "The Silk Lace Front Wig is back.", "Hair care tips", "How to wash a synthetic wig.", "Notifications"),
                Host.texts(notifications));
    }
}

/*
 * Builds by hand the open result OneSignal delivers when a push is tapped, carrying product data,
 * and passes it to the app's PushOpenedHandler. It then checks that the screen reached from home
 * is that product's details page.
 */
package com.qualaro.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mimowigs.Host;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.qualaro.robin.activity.ProductDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void openedPushShowsItsProduct() throws Exception {
        Activity home = Host.launch();
        OSNotificationOpenResult opened = new OSNotificationOpenResult();
        opened.action = new OSNotificationAction();
        opened.action.type = OSNotificationAction.ActionType.Opened;
        opened.notification = new OSNotification();
        opened.notification.payload = new OSNotificationPayload();
        // Only the action type and the payload's additionalData are filled, and the other fields
        // keep their defaults; name is the text the details screen is expected to show.
        opened.notification.payload.additionalData = new JSONObject().put("name", "Curly Afro Wig").put("type", "product").put("value", "7003");
        // The handler MyApplication gives OneSignal at start, called as OneSignal calls it on a tap.
        ((MyApplication) RuntimeEnvironment.getApplication()).new PushOpenedHandler().notificationOpened(opened);
        // The test follows on from home to the screen the handler opened.
        Activity front = Host.follow(home, 2000);
        assertTrue(front instanceof ProductDetailsActivity);
        assertTrue(Host.texts(front).contains("Curly Afro Wig"));
    }
}

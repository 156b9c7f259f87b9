/*
 * Adds a product to the cart and moves on to the home page's Cart, then checks that an alarm was
 * set more than 50 minutes ahead. It also checks that firing the alarm posts exactly one
 * notification, whose tap opens the cart screen listing that product.
 */
package com.qualaro.robin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mimowigs.Host;
import com.qualaro.robin.activity.CartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AbandonedCartReceiverTest {

    @Test
    public void leavingAPageWithACartSetsAReminderThatOpensTheCart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity home = Host.launch();
        Activity product = Host.tap(home, "Wig Stand");
        Host.tap(product, "Add to cart");
        Host.tap(home, "Cart");

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 50 * 60 * 1000 is 3,000,000 ms, so the reminder must be due more than 50 minutes after
        // now.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 50 * 60 * 1000);
        // send() fires the alarm's PendingIntent at once instead of waiting for its time, and the
        // idle lets the receiver run.
        alarm.operation.send();
        Host.idle(500);

        Notification[] shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().toArray(new Notification[0]);
        assertEquals(1, shown.length);
        // getSavedIntent reads the intent held by the notification's PendingIntent without sending
        // it; Host.start then opens that screen.
        Intent open = shadowOf(shown[0].contentIntent).getSavedIntent();
        assertEquals(CartActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(Host.texts(Host.start(open)).contains("Wig Stand"));
    }
}

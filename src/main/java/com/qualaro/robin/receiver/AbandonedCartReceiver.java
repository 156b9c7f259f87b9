/*
 * Schedules and shows a reminder, one hour later, about items left in the cart. schedule arms a
 * single alarm that broadcasts back to this receiver. onReceive opens the cart database and, only
 * when the cart holds items, posts a notification that opens CartActivity and goes away when
 * tapped.
 */
package com.qualaro.robin.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.cart.model.AppResources;
import app.storage.DatabaseHelper;
import app.storage.PriceCalculator;

import com.mimowigs.R;
import com.qualaro.robin.activity.CartActivity;

/**
 * Reminds the shopper of a cart left with items. HomeFragment sets the alarm when a page of a
 * store with abandonedCartEnabled is left; an hour later, if the cart still holds items, a
 * notification opens the cart. Leaving again moves the alarm.
 */
public class AbandonedCartReceiver extends BroadcastReceiver {

    private static final String CHANNEL = "abandoned_cart";

    public void schedule(Context context) {
        // Request code 0 and the same component give the same PendingIntent each time, so a new
        // call replaces the pending alarm instead of adding a second one; set fires once, an hour
        // after the call.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, AbandonedCartReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, alarm);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // Nothing is shown if the database can't be opened or the cart is empty, so a cart emptied
        // within the hour gives no reminder.
        if (!dbHelper.openDatabase() || PriceCalculator.getCartItems(dbHelper, "").isEmpty()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists does no harm, so this runs on every alarm.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.abandoned_cart_channel),
                NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent openCart = PendingIntent.getActivity(context, 0, new Intent(context, CartActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 1 makes a newer reminder replace an earlier one still in the shade.
        manager.notify(1, new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle(AppResources.appName)
                .setContentText(context.getString(R.string.abandoned_cart_text))
                .setContentIntent(openCart)
                .setAutoCancel(true)
                .build());
    }
}

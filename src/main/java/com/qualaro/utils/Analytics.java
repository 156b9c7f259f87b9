/*
 * Sends screen views and events to the application's Google Analytics tracker and, when a Facebook
 * logger was created, to Facebook app events. initialize must run first: it stores the
 * application, which the other methods read without a null check, and loads the saved tracking id
 * into AppResources. Each event becomes one Analytics hit, whose label is the JSON text of its
 * properties, and one Facebook event, whose parameters are the same keys.
 */
package com.qualaro.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.cart.model.AppResources;
import app.cart.model.CartItem;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen and cart events go to the application's Google Analytics trackers (tracking id saved
 * from the store config) and, when the store has a Facebook app id, to Facebook's app events.
 */
public class Analytics {

    private static MyApplication application;

    /**
     * Called at start (with the id saved by the last store config) and again after each store
     * config.
     */
    public static void initialize(Context context, MyApplication app) {
        application = app;
        // An id that was never saved reads as the empty string.
        AppResources.analyticsId = context.getSharedPreferences("Analytics", Context.MODE_PRIVATE).getString("AnalyticId", "");
        app.getAppTracker();
        if (AppResources.facebookAppId.length() > 0) {
            // Without a Facebook app id no logger is made here, and send skips Facebook when no
            // logger is set.
            app.facebookLogger = AppEventsLogger.newLogger(context);
        }
    }

    public static void trackScreen(String screenName) {
        Tracker tracker = application.getDefaultTracker();
        if (tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public static void trackEvent(String name, JSONObject properties, Activity activity) {
        // The event category is the calling screen's class name, e.g. "CartActivity".
        send(activity.getClass().getSimpleName(), name, properties);
    }

    public static void trackRemoveFromCart(CartItem item) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Type", "Product");
            properties.put("Name", item.getProductName());
            properties.put("Value", item.getProductId());
            properties.put("App Name", AppResources.appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("Cart", "Removed From Cart", properties);
    }

    private static void send(String category, String name, JSONObject properties) {
        Tracker tracker = application.getDefaultTracker();
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(name).setLabel(properties.toString()).build());
        }
        if (application.facebookLogger != null) {
            Bundle parameters = new Bundle();
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives every value as text, so numbers and nested objects reach
                // Facebook as strings.
                parameters.putString(key, properties.optString(key));
            }
            application.facebookLogger.logEvent(name, parameters);
        }
    }
}

/*
 * Performs application-wide setup and holds shared singletons. onCreate stores the instance,
 * installs a crash handler, loads AppResources and starts the push, analytics, crash-reporting,
 * support-chat and deep-link SDKs. Screens reach shared state through getInstance(), including the
 * database helper that the splash screen creates. The Shopify GraphClient and the analytics
 * trackers are built lazily from AppResources values, so they should first be requested after
 * onCreate has loaded those values. Opening a push notification relaunches the splash screen with
 * the notification's name, type and value as extras.
 */
package com.qualaro.utils;

import android.support.multidex.MultiDexApplication;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate;
import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.storage.DatabaseHelper;
import com.crashlytics.android.Crashlytics;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.HttpCachePolicy;
import com.qualaro.robin.activity.SplashScreenActivity;

import io.fabric.sdk.android.Fabric;

import io.branch.referral.Branch;
import io.intercom.android.sdk.Intercom;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyApplication extends MultiDexApplication {

    /**
     * Set in onCreate and null before then.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public DatabaseHelper databaseHelper;
    public AppEventsLogger facebookLogger;
    /**
     * Locale delegate: attachBaseContext, getApplicationContext and onConfigurationChanged all
     * route through it.
     */
    LocalizationApplicationDelegate contextWrapper = new LocalizationApplicationDelegate(MyApplication.this);
    private String intercomApiKey = "YOUR_INTERCOM_API_KEY";
    private String intercomAppId = "YOUR_INTERCOM_APP_ID";

    private static GraphClient graphClient;

    /**
     * Built on first use and then cached, so later changes to shopifyDomain or sessionKey do not
     * reach the client. Responses are cached on disk under the cache directory, up to 10 * 1024 *
     * 1024 bytes (10 MB), read cache-first and expiring after 5 minutes.
     */
    public static GraphClient getGraphClient() {
        if (graphClient != null) return graphClient;

        graphClient = GraphClient.builder(getInstance().getApplicationContext())
                .shopDomain(AppResources.shopifyDomain)
                .accessToken(AppResources.sessionKey)
                .httpCache(new File(getInstance().getApplicationContext().getCacheDir(), "/http"), 10 * 1024 * 1024)
                .defaultHttpCachePolicy(HttpCachePolicy.CACHE_FIRST.expireAfter(5, TimeUnit.MINUTES))
                .build();
        return graphClient;
    }

    private static GoogleAnalytics analytics;

    private Tracker appTracker;
    private Tracker defaultTracker;

    /**
     * Returns null until analytics is set in onCreate and an analyticsId is configured; the first
     * call that passes both checks creates the tracker and keeps it.
     */
    public synchronized Tracker getDefaultTracker() {
        if (defaultTracker == null && analytics != null && AppResources.analyticsId.length() > 0) {
            defaultTracker = analytics.newTracker(AppResources.analyticsId);
        }
        return defaultTracker;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(contextWrapper.attachBaseContext(base));
    }

    /**
     * Follows the same lazy rule as getDefaultTracker but keeps a separate tracker with automatic
     * activity tracking turned on.
     */
    public synchronized Tracker getAppTracker() {
        if (appTracker == null && analytics != null && AppResources.analyticsId.length() > 0) {
            appTracker = analytics.newTracker(AppResources.analyticsId);
            appTracker.enableAutoActivityTracking(true);
        }
        return appTracker;
    }

    @Override
    public Context getApplicationContext() {
        return contextWrapper.getApplicationContext(super.getApplicationContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        contextWrapper.onConfigurationChanged(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        // The instance is set before resources load, so code that runs during the setup below can
        // already call getInstance().
        instance = this;
        try {
            // Must come before the SDK setup below, which reads AppResources.hasPreviewEnabled.
            AppResources.loadResources(MyApplication.this);

            // Opened notifications go to PushOpenedHandler, notifications arriving while the app
            // is in front show in the tray, and the device unsubscribes when notifications are
            // disabled.
            OneSignal.Builder builder = OneSignal.startInit(this);
            builder.setNotificationOpenedHandler(new PushOpenedHandler());
            builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
            builder.unsubscribeWhenNotificationsAreDisabled(true);
            builder.init();

            Analytics.initialize(this, MyApplication.this);

            Fabric.with(MyApplication.this, new Crashlytics());

            if(AppResources.hasPreviewEnabled)
            Intercom.initialize(this, intercomApiKey, intercomAppId);

            if (AppConfig.enableReviews) Branch.getAutoInstance(this);

            // analytics is set last, so if any earlier step throws it stays null and both tracker
            // getters return null.
            analytics = GoogleAnalytics.getInstance(this);
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }


    /**
     * Logs the throwable to Crashlytics, then ends the process with exit status 1.
     */
    public void handleUncaughtException(Thread thread, Throwable e) {
        Crashlytics.logException(e);
        e.printStackTrace();
        System.exit(1);
    }
    class PushOpenedHandler implements OneSignal.NotificationOpenedHandler {
        /**
         * Callback to implement in your app to handle when a notification is opened from the Android status bar or
         * a new one comes in while the app is running.
         *
         * @param result The message and any the data payload you set in your notification.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;

            if (actionType == OSNotificationAction.ActionType.ActionTaken) {
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
            }

            try {
                String name = "";
                // getString throws JSONException for an absent key and the catch below absorbs it,
                // so a payload without name opens nothing; if name is present but type or value is
                // missing, the throw comes before startActivity and again nothing opens.
                if (data != null) if (data.getString("name") != null) name = data.getString("name");
                if (name.length() > 0) {
                    Intent intent = new Intent(MyApplication.this, SplashScreenActivity.class);
                    intent.putExtra("name", data.getString("name"));
                    intent.putExtra("type", data.getString("type"));
                    intent.putExtra("value", data.getString("value"));
                    // NEW_TASK is required here because the activity is started from the
                    // application context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

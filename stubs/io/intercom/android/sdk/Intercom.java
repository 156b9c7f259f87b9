// Stands in for the Intercom SDK's Intercom; the messenger is not rebuilt: calls are logged.
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

import java.util.Map;

public class Intercom {
    private static final String TAG = "Intercom";
    private static final Intercom client = new Intercom();

    public enum Visibility {
        GONE, VISIBLE
    }

    /**
     * The apiKey is ignored and nothing reaches Intercom's service; like every method here, this
     * only writes a log line.
     */
    public static void initialize(Application application, String apiKey, String appId) {
        Log.i(TAG, "initialize app " + appId);
    }

    public static Intercom client() {
        return client;
    }

    public void setLauncherVisibility(Visibility visibility) {
        Log.i(TAG, "launcher " + visibility);
    }

    public void registerIdentifiedUser(Registration registration) {
        Log.i(TAG, "user " + registration.getEmail());
    }

    public void logEvent(String name, Map<String, ?> metaData) {
        Log.i(TAG, "event " + name + " " + metaData);
    }

    public void handlePushMessage() {
        Log.i(TAG, "handle push message");
    }
}

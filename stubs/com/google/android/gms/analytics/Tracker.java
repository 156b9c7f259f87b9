// Stands in for Google Analytics' Tracker; hits are not sent: settings are logged.
package com.google.android.gms.analytics;

import android.util.Log;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        Log.i("Tracker", trackingId + " auto activity tracking " + enabled);
    }
}

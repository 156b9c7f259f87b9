// Stands in for OneSignal's OSNotification: a received notification with its payload.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}

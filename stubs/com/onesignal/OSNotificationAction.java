// Stands in for OneSignal's OSNotificationAction: how a notification was opened.
package com.onesignal;

public class OSNotificationAction {
    public ActionType type;
    public String actionID;

    public enum ActionType {
        Opened, ActionTaken
    }
}

// Stands in for the Facebook SDK's AppEventsLogger (only named as a field type here).
package com.facebook.appevents;

public class AppEventsLogger {
}

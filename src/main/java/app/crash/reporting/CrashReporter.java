package app.crash.reporting;

import com.crashlytics.android.Crashlytics;

/**
 * Hands caught exceptions and error messages to the crash reporting service.
 */
public class CrashReporter {

    public static void report(Throwable e) {
        Crashlytics.logException(e);
    }

    /**
     * The exception is created here, so its stack trace starts in this method rather than where
     * the error arose.
     */
    public static void report(String message) {
        report(new Exception(message));
    }
}

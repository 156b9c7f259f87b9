// Stands in for the chat SDK's logger (lib.logging.Logger); the SDK is not rebuilt: the switch is
// logged.
package lib.logging;

import android.util.Log;

public class Logger {

    public static void setEnabled(boolean enabled) {
        Log.i("Logger", "chat logging " + enabled);
    }
}

// Stands in for android.support.v4.app.FragmentActivity (com.android.support:support-v4), built on
// android.app.Activity: its support fragments run in the activity's framework fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /**
     * This gives a new wrapper on every call; the support library keeps one manager.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}

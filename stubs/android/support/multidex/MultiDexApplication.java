// Stands in for android.support.multidex.MultiDexApplication (com.android.support:multidex). Classes
// here load from the class path, not from dex files, so there is nothing to install.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}

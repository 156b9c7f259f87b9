// Stands in for Fabric's Fabric; crash reporting is not rebuilt: starting the kits is logged.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    /**
     * A new instance each call, unlike Fabric, which keeps one.
     */
    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) Log.i("Fabric", "kit " + kit.getClass().getSimpleName());
        return new Fabric();
    }
}

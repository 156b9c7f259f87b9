// Stands in for com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate
// (com.akexorcist:localizationactivity): applies the app's language to the contexts the
// application hands out.
package com.akexorcist.localizationactivity.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocalizationApplicationDelegate {
    // The language a LocalizationActivity set last; null keeps the device's.
    private static Locale locale;

    public LocalizationApplicationDelegate(Application application) {
    }

    public Context attachBaseContext(Context base) {
        return applyLanguage(base);
    }

    public Context getApplicationContext(Context context) {
        return applyLanguage(context);
    }

    public void onConfigurationChanged(Context context) {
        applyLanguage(context);
    }

    /**
     * The language is kept only in this static field and is lost with the process, whereas the
     * library saves the chosen language in shared preferences.
     */
    public static void setLanguage(String language) {
        locale = new Locale(language);
        Locale.setDefault(locale);
    }

    public static Context applyLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        if (locale != null && !locale.equals(config.getLocales().get(0))) {
            config = new Configuration(config);
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return context;
    }
}

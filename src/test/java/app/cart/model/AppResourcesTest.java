/*
 * Checks that AppResources.loadResources fills its static branding fields from the app's packed
 * resources, and that turning on the preview flag moves the API base to the dev host. Each test
 * first sets apiBaseUrl to the production base, so the expected base does not depend on what ran
 * before.
 */
package app.cart.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.mimowigs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppResourcesTest {

    @Test
    public void loadsBrandingFromPackedResources() {
        // The loader keeps this base when preview is off, which the last assertion checks.
        AppResources.apiBaseUrl = "https://api.platform.example";
        AppResources.loadResources(RuntimeEnvironment.getApplication());

        assertEquals("com.mimowigs", AppResources.packageName);
        assertEquals("mimowigs", AppResources.appId);
        assertEquals(Integer.valueOf(1), AppResources.sqliteVersion);
        // Colours are compared in lower case, so the check holds whatever hex letter case the
        // loader returns.
        assertEquals("#ff6a1b9a", AppResources.primaryColor.toLowerCase());
        assertEquals("#ffe91e63", AppResources.accentColorAlt.toLowerCase());
        assertEquals(Integer.valueOf(0), AppResources.splashLoadingTime);
        assertFalse(AppResources.hasPreviewEnabled);
        assertEquals("https://api.platform.example", AppResources.apiBaseUrl);
    }

    @Test
    public void previewBuildSwitchesToDevBase() {
        AppResources.apiBaseUrl = "https://api.platform.example";
        final Context app = RuntimeEnvironment.getApplication();
        final Resources real = app.getResources();
        // A Resources over the real assets, metrics and configuration that reports
        // has_preview_enabled as true and answers every other boolean id as the real resources do.
        final Resources preview = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                // Short-circuits for the preview id without reading the packed value, which the
                // first test shows is false.
                return id == R.bool.has_preview_enabled || super.getBoolean(id);
            }
        };
        // The wrapper hands this Resources to anything loadResources asks of the context's
        // getResources.
        AppResources.loadResources(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return preview;
            }
        });

        assertTrue(AppResources.hasPreviewEnabled);
        assertEquals("https://dev-api.platform.example", AppResources.apiBaseUrl);
    }
}

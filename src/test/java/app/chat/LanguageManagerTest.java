/*
 * Picks French on the drawer's Language screen and checks that the drawer's texts then show in
 * that language.
 */
package app.chat;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import app.storage.PrefsHelper;

import com.mimowigs.Host;
import com.qualaro.utils.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    // PrefsHelper and AppSettings keep the choice for the JVM: the store's language again for other tests.
    @After
    public void storeLanguage() {
        PrefsHelper.remove("selected_language_code");
        AppSettings.refresh();
    }

    @Test
    public void chosenLanguageShowsInTheTexts() {
        Activity home = Host.drawer("Language");
        Host.tap(home, "Français");
        // The drawer is opened on the screen now in front, since the choice may have replaced the
        // screen; "Accueil" is the French home entry.
        home = Host.openDrawer(Host.front());
        assertNotNull(Host.viewWithText(home, "Accueil"));
    }
}

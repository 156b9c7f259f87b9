/*
 * Opens the drawer's Rewards entry and checks the HTML screen it starts: the reward page URL, and
 * a script run after loading that injects the store's reward CSS. The second test switches appId
 * to a store whose CSS holds quotes and a line break, and checks they are escaped so the CSS stays
 * one single-quoted script string.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.cart.model.AppResources;

import com.mimowigs.Host;
import com.qualaro.robin.activity.HTMLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardLoaderTest {

    @Test
    public void opensTheRewardPage() {
        Activity rewards = Host.drawer("Rewards");
        assertTrue(rewards instanceof HTMLActivity);
        assertEquals("https://shop.example/pages/rewards", rewards.getIntent().getStringExtra("url"));
        assertTrue(rewards.getIntent().getStringExtra("after_load_js").contains(".header{display:none}"));
    }

    @Test
    public void rewardCssWithQuotesAndLinesStaysOneScriptString() {
        // The store's reward CSS names a font in quotes, on a second line.
        AppResources.appId = "mimowigs-fonts";
        // appId is set before the drawer opens, so the reward settings come from that store.
        Activity rewards = Host.drawer("Rewards");
        // In the Java literal, \\n and \\' stand for a backslash followed by n or a quote, so the
        // script must carry the line break as \n and each quote as \' inside innerHTML's single
        // quotes.
        assertTrue(rewards.getIntent().getStringExtra("after_load_js").contains(
                " style.innerHTML = '.header{display:none}\\nbody{font-family:\\'Lato\\'}';"));
    }
}

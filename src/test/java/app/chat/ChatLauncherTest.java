/*
 * Opens the drawer's chat entry. By default it starts the chat SDK's activity. With the provider
 * switched through ChatLauncher.setChatProvider, the chat must still show on the screen it is
 * opened from after the app is left and started again.
 */
package app.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mimowigs.Host;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatLauncherTest {

    @Test
    public void opensTheStoresChat() {
        assertTrue(Host.drawer("Chat with us") instanceof ZopimChatActivity);
    }

    @Test
    public void liveChatShowsOnTheScreenItIsOpenedFrom() {
        // A store on the LiveChat window: its chat opened, the app left and started again.
        Activity first = Host.launch();
        // The provider is set after each launch and before opening, so both openings use the same
        // provider.
        ChatLauncher.setChatProvider("sellanor");
        Host.tap(Host.openDrawer(first), "Chat with us");
        // Finishing the first screen leaves the app, so the second opening follows a chat already
        // shown on another activity.
        first.finish();

        Activity again = Host.launch();
        ChatLauncher.setChatProvider("sellanor");
        Host.tap(Host.openDrawer(again), "Chat with us");
        assertNotNull(Host.viewWithText(again, "Chat"));
    }
}

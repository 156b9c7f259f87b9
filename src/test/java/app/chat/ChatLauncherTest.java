package app.chat;

import static org.junit.Assert.assertTrue;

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
}

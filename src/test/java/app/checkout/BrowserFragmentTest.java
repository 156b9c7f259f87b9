package app.checkout;

import static app.checkout.CartFragmentTest.addToCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import app.cart.model.AppConfig;

import com.mimowigs.Host;
import com.mimowigs.LoadingWebView;
import com.mimowigs.R;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.robin.activity.CartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingWebView.class)
public class BrowserFragmentTest {

    @Test
    public void theOrderCompletedPageEmptiesTheCart() {
        Activity home = Host.launch();
        AppConfig.isBusy = false;
        AppConfig.isDarkMode = false;
        addToCart(home, "Wig Stand");
        Activity browser = Host.tap(Host.tap(home, "Cart"), "Check Out");
        assertEquals(BrowserActivity.class, browser.getClass());
        // The web checkout ends on its thank-you page.
        ((WebView) browser.findViewById(R.id.webview)).loadUrl("https://checkout.shopify.com/1/checkouts/c1/thank_you");
        Host.idle(500);
        List<String> cart = Host.texts(Host.start(new Intent(home, CartActivity.class)));
        assertTrue(cart.toString(), cart.contains("Start Shopping") && !cart.contains("Wig Stand"));
    }
}

/*
 * Exercises the in-app browser: a web checkout reaching its thank-you page empties the cart, a
 * certificate error is cancelled even after the user taps continue, a link in an app scheme that
 * nothing handles is still kept from loading in the page, and a location request denied on the
 * system screen is answered false and not asked again on resume. LoadingWebView is installed as a
 * shadow for the web views. browserOn and continuePastACertificateError are shared with the
 * checkout tests.
 */
package app.checkout;

import static app.checkout.CartFragmentTest.addToCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import app.cart.model.AppConfig;

import com.mimowigs.Host;
import com.mimowigs.LoadingWebView;
import com.mimowigs.R;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.robin.activity.CartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingWebView.class)
public class BrowserFragmentTest {

    @Test
    public void theOrderCompletedPageEmptiesTheCart() {
        Activity home = Host.launch();
        // With both flags off, Check Out goes to the web checkout in the browser, which the next
        // assertion checks.
        AppConfig.nativeCheckoutEnabled = false;
        AppConfig.deliverySlotEnabled = false;
        addToCart(home, "Wig Stand");
        Activity browser = Host.tap(Host.tap(home, "Cart"), "Check Out");
        assertEquals(BrowserActivity.class, browser.getClass());
        // The web checkout ends on its thank-you page.
        ((WebView) browser.findViewById(R.id.webview)).loadUrl("https://checkout.shopify.com/1/checkouts/c1/thank_you");
        // Lets the page's load callbacks run before the cart is read.
        Host.idle(500);
        // A fresh cart screen is started, so the check reads the stored cart and not a view that
        // may still show the old line.
        List<String> cart = Host.texts(Host.start(new Intent(home, CartActivity.class)));
        // Both the empty cart's prompt and the missing product are checked.
        assertTrue(cart.toString(), cart.contains("Start Shopping") && !cart.contains("Wig Stand"));
    }

    /** The app's start, then the in-app browser on a page of the store. */
    static ActivityController<BrowserActivity> browserOn(String url) {
        Activity home = Host.launch();
        // setup() takes the activity through create, start and resume, so the web view and its
        // clients exist when it returns.
        return Robolectric.buildActivity(BrowserActivity.class, new Intent(home, BrowserActivity.class).putExtra("url", url)).setup();
    }

    /** The view's page meets an expired certificate and the user taps the dialog's continue; returns what the load was told. */
    static String continuePastACertificateError(WebView view) {
        // A one-element array lets the anonymous handler record which call the client made; it
        // stays "nothing" if neither is called.
        String[] told = {"nothing"};
        // The client's error callback is called directly with an expired-certificate error and no
        // certificate, as the engine would call it on such a page.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void proceed() {
                told[0] = "proceed";
            }

            @Override
            public void cancel() {
                told[0] = "cancel";
            }
        }, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, view.getUrl()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits so anything the button posts runs before the answer is read.
        Host.idle(100);
        return told[0];
    }

    @Test
    public void continuingPastACertificateErrorStillStopsThePage() {
        WebView view = browserOn("https://checkout.example/pay/paypal").get().findViewById(R.id.webview);
        // The handler must be told to cancel even though continue was tapped, so the page does not
        // load past the bad certificate.
        assertEquals("cancel", continuePastACertificateError(view));
    }

    @Test
    public void aLinkToAnAppThatIsNotInstalledLeavesThePageOpen() {
        WebView view = browserOn("https://shop.example/pages/contact").get().findViewById(R.id.webview);
        // checkActivities(true) makes starting an intent that no installed activity handles fail,
        // as it would on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // true means the client keeps the URL out of the web view, so the current page stays open
        // even though nothing can take the link.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "whatsapp://send?phone=5550188"));
    }

    @Test
    public void aDeniedLocationIsAnsweredAndNotAskedForAgainOnResume() {
        ActivityController<BrowserActivity> browser = browserOn("https://shop.example/pages/stores");
        shadowOf((LocationManager) browser.get().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Holds what the origin callback was given; it stays null until the client answers.
        Boolean[] allowed = {null};
        shadowOf((WebView) browser.get().findViewById(R.id.webview)).getWebChromeClient()
                .onGeolocationPermissionsShowPrompt("https://shop.example/", (origin, allow, retain) -> allowed[0] = allow);
        // The user denies it on the system's permission screen, which then closes.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The permission request shows as a started activity, and its intent is replayed as the
        // result with fine location denied.
        shadowOf(browser.get()).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        // A pause and resume is where a pending request could be asked again; the null read proves
        // no new request was started.
        browser.pause().resume();
        assertEquals(Boolean.FALSE, allowed[0]);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

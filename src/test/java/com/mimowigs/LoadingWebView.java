package com.mimowigs;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's web engine for tests that follow web pages (@Config(shadows = LoadingWebView.class)):
 * every page a WebView loads or posts to starts and finishes, as its WebViewClient hears on a
 * device. The pages are kept in order: a loaded page as its url, a post as "url body".
 */
@Implements(WebView.class)
public class LoadingWebView extends ShadowWebView {
    /**
     * Static and never cleared here, so it keeps growing across the tests of one JVM unless a test
     * clears it.
     */
    public static final List<String> pages = new ArrayList<>();

    @Implementation
    protected void loadUrl(String url) {
        pages.add(url);
        load(url);
    }

    @Implementation
    protected void postUrl(String url, byte[] body) {
        // The body is decoded with the platform's default charset.
        pages.add(url + " " + new String(body));
        load(url);
    }

    private void load(String url) {
        // Both callbacks fire inside the load call, before super.loadUrl records the url.
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url);
    }
}

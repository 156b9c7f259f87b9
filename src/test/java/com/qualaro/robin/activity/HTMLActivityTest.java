/*
 * Opens the rewards page from the drawer and checks that the HTML screen loads its page, injects
 * the style script that hides the page header, and hides its progress wheel. LoadingWebView makes
 * each load report start and finish to the WebViewClient as a device would.
 */
package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.mimowigs.Host;
import com.mimowigs.LoadingWebView;
import com.mimowigs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingWebView.class)
public class HTMLActivityTest {

    @Test
    public void theRewardsPageShowsItsPageWithTheStoreStyle() {
        Activity home = Host.launch();
        // Does the same as Host.openDrawer: it clicks each image button in the toolbar, then lets
        // the drawer open.
        ViewGroup toolbar = (ViewGroup) home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        Host.idle(500);
        View row = Host.viewWithText(home, "Rewards");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> menu = (AdapterView<?>) row.getParent();
        menu.performItemClick(row, menu.getPositionForView(row), 0);
        Activity html = Host.follow(home, 1500);
        assertEquals(HTMLActivity.class, html.getClass());
        WebView page = (WebView) html.findViewById(R.id.html_webview);
        assertEquals("https://shop.example/pages/rewards", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains(".header{display:none}"));
        assertEquals(View.GONE, html.findViewById(R.id.progress_wheel).getVisibility());
    }
}

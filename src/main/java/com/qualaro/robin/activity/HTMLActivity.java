/*
 * A single web-view screen configured entirely from intent extras read in onCreate. The web client
 * hooks each finished load to hide the wheel and run the given scripts. The chrome client watches
 * the page's console output for the close signal.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.cart.model.AppResources;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.mimowigs.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;

/**
 * Shows the intent's "html" (or loads its "url") in a web view under the intent's "title", or no
 * title bar with hide_titlebar; progresswheel_enabled shows a wheel until the page has loaded,
 * then after_load_js and after_inject_js run in the page. A page that logs "vjr_webview_closed"
 * closes the screen.
 */
public class HTMLActivity extends LocalizationActivity {
    WebView webView;
    ProgressWheel progressWheel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        final Intent intent = getIntent();
        // With hide_titlebar set, the "title" extra is not used.
        if (intent.getBooleanExtra("hide_titlebar", false)) {
            getActionBar().hide();
        } else {
            AppUtils.setActionBarTitle(this, intent.getStringExtra("title"));
        }
        progressWheel = findViewById(R.id.progress_wheel);
        // Defaults to false, so no wheel is shown unless the extra asks for it.
        progressWheel.setVisibility(intent.getBooleanExtra("progresswheel_enabled", false) ? View.VISIBLE : View.GONE);
        webView = findViewById(R.id.html_webview);
        // JavaScript must be on for the after-load scripts and for a page to log the close
        // message. DOM storage lets pages keep their local storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished load, including links followed inside the view, so both
                // scripts run again on each page.
                progressWheel.setVisibility(View.GONE);
                // after_load_js runs before after_inject_js; a missing or empty extra is skipped.
                for (String js : new String[]{intent.getStringExtra("after_load_js"), intent.getStringExtra("after_inject_js")}) {
                    if (js != null && js.length() > 0) {
                        view.evaluateJavascript(js, null);
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                // Only an exact match of the whole console message closes the screen. Returning
                // false keeps the default console handling.
                if ("vjr_webview_closed".equals(message.message())) {
                    finish();
                }
                return false;
            }
        });
        // "html" wins when both extras are present. Relative links inside it resolve against
        // AppResources.storeUrl.
        if (intent.hasExtra("html")) {
            webView.loadDataWithBaseURL(AppResources.storeUrl, intent.getStringExtra("html"), "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(intent.getStringExtra("url"));
        }
    }
}

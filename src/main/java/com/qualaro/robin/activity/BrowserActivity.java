package com.qualaro.robin.activity;

import android.os.Bundle;

import app.checkout.BrowserFragment;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.qualaro.utils.Analytics;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;

/**
 * The in-app browser: hosts BrowserFragment on the intent's url (the fragment reads the other
 * extras: products, totalPrice, should_post_url, post_data). Back goes back in the page first.
 */
public class BrowserActivity extends LocalizationActivity {
    BrowserFragment browserFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the screen is created in the store's language.
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        String screenName = getIntent().getStringExtra("screenName");
        // Without a screenName, the title is left as it is and no screen is tracked.
        if (screenName != null) {
            AppUtils.setActionBarTitle(this, screenName);
            Analytics.trackScreen(screenName);
        }
        // Store links may open app screens; the store's own start page is not loaded.
        browserFragment = BrowserFragment.newInstance(getIntent().getStringExtra("url"), true, false);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, browserFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when handleBackPress returns true. Until then, back moves through
        // the page's history.
        if (browserFragment.handleBackPress()) {
            super.onBackPressed();
        }
    }
}

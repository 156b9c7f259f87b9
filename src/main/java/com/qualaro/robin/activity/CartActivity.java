/*
 * Shows the cart screen: it sets the language and a localized title, then places a CartFragment
 * over the whole content area.
 */
package com.qualaro.robin.activity;

import android.os.Bundle;

import app.checkout.CartFragment;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.mimowigs.R;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;

/**
 * The cart screen: hosts CartFragment.
 */
public class CartActivity extends LocalizationActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the localization base starts in the chosen language.
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        AppUtils.setActionBarTitle(this, getResources().getString(R.string.title_activity_cart));
        // On recreation the fragment manager restores the existing CartFragment, so adding one
        // only without saved state avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CartFragment()).commit();
        }
    }
}

/*
 * Shows the wishlist screen: a toolbar whose up arrow acts as back, and a WishlistFragment added
 * to wishlist_container. The fragment is kept in a field so the list can be reloaded when the
 * screen comes back to the front.
 */
package com.qualaro.robin.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import app.checkout.WishlistFragment;

import com.mimowigs.R;
import com.qualaro.utils.AppSettings;

/**
 * Hosts the wishlist; coming back to it (e.g. from a product) reloads the list.
 */
public class WishlistActivity extends com.akexorcist.localizationactivity.ui.LocalizationActivity {
    WishlistFragment wishlistFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        wishlistFragment = new WishlistFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.wishlist_container, wishlistFragment).commit();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after the screen was stopped, not on its first start.
        wishlistFragment.loadWishlist();
    }
}

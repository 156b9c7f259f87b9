package com.qualaro.robin.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import app.cart.model.DisplayConfig;
import app.chat.ChatLauncher;
import app.checkout.HomeFragment;
import app.product.json.StoreDataParser;

import com.mimowigs.R;

/**
 * One of the store's pages, by the handle it is started with (extra "page_handle"), built by a
 * HomeFragment from getPageConfig.
 */
public class DynamicActivity extends AppCompatActivity {

    DisplayConfig pageConfig;

    public DisplayConfig getPageConfig() {
        return pageConfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As on the home screen, the page is built again on every create.
        super.onCreate(null);
        setContentView(R.layout.activity_dynamic);
        // The HomeFragment reads getPageConfig, so the page is loaded before the fragment is
        // added.
        pageConfig = StoreDataParser.loadPage(getIntent().getStringExtra("page_handle"));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The page's subtitle becomes the screen title.
        setTitle(pageConfig.getSubtitle());
        // Only a sortable page shows the toolbar.
        if (!pageConfig.isSortable()) toolbar.setVisibility(View.GONE);
        toolbar.setNavigationIcon(R.mipmap.ic_back_button_white);
        // The back arrow closes the screen directly, without the chat check that onBackPressed
        // makes.
        toolbar.setNavigationOnClickListener(v -> finish());
        getSupportFragmentManager().beginTransaction().add(R.id.page_container, new HomeFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        // An open chat is closed first. Back leaves the page only when no chat was showing.
        if (ChatLauncher.hideChat()) return;
        super.onBackPressed();
    }
}

/*
 * Builds the main screen from the "home" and "drawer" page configs loaded in onCreate, which it
 * exposes through getHomeConfig and getDrawerConfig. The home config's flags decide the layout:
 * isSortable keeps the toolbar, isVisible adds the drawer, and isEnabled together with its groups
 * builds the bottom bar. Tapping a bar item swaps the home container for a MainFragment built from
 * that group. Data on the starting intent opens a Branch session, and its canonical url is routed
 * as a deep link.
 */
package com.qualaro.robin.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cart.model.AppResources;
import app.cart.model.AuthToken;
import app.cart.model.DisplayConfig;
import app.chat.ChatLauncher;
import app.checkout.HomeFragment;
import app.checkout.MainFragment;
import app.product.json.StoreDataParser;

import com.mimowigs.R;
import com.qualaro.utils.Router;
import com.qualaro.utils.ImageLoader;

import io.branch.referral.Branch;

import java.net.URI;
import java.util.List;

import org.json.JSONObject;

/**
 * The main screen: the store's home page, the drawer page behind the toolbar's menu button, and
 * the bottom bar's pages ("cart", "wishlist" or a page handle). Started with a Branch link, it
 * opens the link's target.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Both configs are loaded fresh in each onCreate and are null before it.
     */
    DisplayConfig homeConfig;
    DisplayConfig drawerConfig;
    /**
     * The toolbar's menu button toggles it, and back hides it.
     */
    View drawerLayout;
    LinearLayout bottomBar;

    public DisplayConfig getHomeConfig() {
        return homeConfig;
    }

    public DisplayConfig getDrawerConfig() {
        return drawerConfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are built again from the store config on every create (a refresh recreates
        // this screen), so no fragment is restored.
        super.onCreate(null);
        setContentView(R.layout.activity_home);
        homeConfig = StoreDataParser.loadPage("home");
        drawerConfig = StoreDataParser.loadPage("drawer");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(AppResources.appName);
        // A home config that is not sortable hides the whole toolbar, menu button included, even
        // when the drawer is added.
        if (!homeConfig.isSortable()) toolbar.setVisibility(View.GONE);
        drawerLayout = findViewById(R.id.drawer_linearlayout);
        bottomBar = findViewById(R.id.bottom_bar);
        if (homeConfig.isVisible()) {
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
            // Toggles the drawer: when visible it becomes GONE, and in any other state it becomes
            // VISIBLE.
            toolbar.setNavigationOnClickListener(v -> drawerLayout.setVisibility(drawerLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
            HomeFragment drawerFragment = new HomeFragment();
            Bundle args = new Bundle();
            args.putBoolean("drawer", true);
            drawerFragment.setArguments(args);
            // Drawer mode is given both as the "drawer" argument and as the drawerMode field.
            drawerFragment.drawerMode = true;
            getSupportFragmentManager().beginTransaction().add(R.id.drawer_linearlayout, drawerFragment).commit();
        }
        // Always added, so the home page fills home_container until a bar item replaces it.
        getSupportFragmentManager().beginTransaction().add(R.id.home_container, new HomeFragment()).commit();
        setupBottomBar();
        Uri data = getIntent().getData();
        // A session starts only when the intent carries data. Its result goes to openBranchLink
        // whatever the error; a null params then fails inside that method's try and is swallowed.
        if (data != null) Branch.getInstance(this).initSession((params, error) -> openBranchLink(params), data, this);
    }

    /**
     * One item per bottom bar entry (image, title), in the bar's colours; the first is selected.
     */
    void setupBottomBar() {
        try {
            List<AuthToken> items = homeConfig.getGroups();
            // Returns before the bar is shown unless the config is enabled and has at least one
            // group.
            if (!homeConfig.isEnabled() || items == null || items.isEmpty()) return;
            bottomBar.setVisibility(View.VISIBLE);
            // Color.parseColor throws on a malformed colour string. The catch below then stops the
            // build, keeping any items already added.
            bottomBar.setBackgroundColor(Color.parseColor(AuthToken.apiKey));
            for (int i = 0; i < items.size(); i++) {
                View item = getLayoutInflater().inflate(R.layout.template_bottom_bar_item, bottomBar, false);
                ((TextView) item.findViewById(R.id.bottom_bar_title)).setText(items.get(i).getSessionId());
                // The bar item's image url is the group's getUserName value, and its title above
                // is getSessionId.
                ImageLoader.with(this).load(items.get(i).getUserName()).into((ImageView) item.findViewById(R.id.bottom_bar_image));
                // Copied to a final local so each click lambda keeps its own index.
                final int position = i;
                item.setOnClickListener(v -> selectPage(position));
                bottomBar.addView(item);
            }
            // Only the colours change here; home_container still shows the home page, not the
            // first item's page.
            markSelected(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void selectPage(int position) {
        // Bar child i was built from group i, so the position maps straight back to its group.
        AuthToken item = homeConfig.getGroups().get(position);
        markSelected(position);
        setTitle(item.getSessionId());
        // MainFragment gets the group's getPassword value. replace drops whatever was shown,
        // including the home page, and nothing goes on the back stack, so back does not return to
        // the previous page.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, MainFragment.newInstance(item.getPassword())).commit();
    }

    private void markSelected(int position) {
        // The selected title uses AuthToken.apiEndpoint and the others use apiSecret. These are
        // parsed on every call, outside any try.
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            ((TextView) bottomBar.getChildAt(i).findViewById(R.id.bottom_bar_title)).setTextColor(Color.parseColor(i == position ? AuthToken.apiEndpoint : AuthToken.apiSecret));
        }
    }

    private void openBranchLink(JSONObject params) {
        try {
            // optString gives "" when the key is missing, and then no link is opened.
            String link = params.optString("$canonical_url");
            // new URI throws on a malformed link; the exception is caught below.
            if (link.length() > 0) Router.openDeepLink(new URI(link), this, this, "Deeplink", "Branch");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the chat first, then the drawer, and only then leaves the screen.
        if (ChatLauncher.hideChat()) return;
        if (drawerLayout.getVisibility() == View.VISIBLE) drawerLayout.setVisibility(View.GONE);
        else super.onBackPressed();
    }
}

/*
 * Shows a store profile held in the static profile field, maps its Shipment getters onto the
 * profile screen's views, and wires the open-app and logout actions. If profile is already set
 * when the activity is created, it binds the views, may register the user with Intercom, and
 * reports a lead to the API. Otherwise it asks StoreApi for app info using the "query" extra, or
 * else the "appid" extra, and finishes when neither extra is present. bindProfile and
 * registerIntercomUser both read profile, so it must be non-null before they run.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cart.model.AppResources;
import app.cart.model.Shipment;
import app.product.json.StoreApi;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.mimowigs.R;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.ImageLoader;
import com.qualaro.widget.other.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.util.HashMap;
import java.util.Map;

public class ClientProfileActivity extends LocalizationActivity {

    /**
     * Static, so it outlives any single activity instance; onCreate binds it directly when it is
     * already set.
     */
    public static Shipment profile;
    /**
     * Taken from the launch intent's appid extra and null when that extra is absent; it selects
     * the last lookup branch in onCreate.
     */
    String appId;

    /**
     * Requires a non-null profile. Shipment fields are reused as profile data: getCarrier supplies
     * the logo url, getStatus the app name and getService the email text.
     */
    final void bindProfile(){

        CircleImageView storeImage = (CircleImageView) findViewById(R.id.store_logo);

        FrameLayout openAppLayout = (FrameLayout) findViewById(R.id.openapp_layout);

        FontTextView appNameTextView = (FontTextView) findViewById(R.id.app_name_textview);
        TextView descTextView = (FontTextView) findViewById(R.id.desc_textview);
        TextView nameTextView = (FontTextView) findViewById(R.id.name_textview);
        TextView emailTextView = (FontTextView) findViewById(R.id.email_textview);
        TextView websiteTextView = (FontTextView) findViewById(R.id.website_textview);

        FontTextView logoutTextView = (FontTextView)findViewById(R.id.log_out_txt);
        LinearLayout logoutLayout = (LinearLayout)findViewById(R.id.log_out_linear);


        // An empty logo url skips loading. Otherwise the image is center-cropped to 125 dp square
        // and only ever scaled down.
        if(profile.getCarrier().length() > 0) {
            ImageLoader.with(this).load(profile.getCarrier()).resize(AppUtils.dpToPx(125.0), AppUtils.dpToPx(125.0)).centerCrop().onlyScaleDown().into(storeImage);
        }

        appNameTextView.setText(profile.getStatus());
        descTextView.setText(profile.getNotes());
        nameTextView.setText(profile.getTrackingNumber());
        emailTextView.setText(profile.getService());
        websiteTextView.setText(profile.getShipDate());

        openAppLayout.setOnClickListener(view -> {
            // Opening the app needs an app id longer than one character. The Intercom launcher is
            // hidden before the splash screen starts with preview set to false.
            if (AppResources.appId.length() > 1) {
                Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
                Intent homeIntent = new Intent(ClientProfileActivity.this, SplashScreenActivity.class);
                homeIntent.putExtra("preview", false);
                startActivity(homeIntent);
            }
        });


        // Tapping logout only asks for confirmation here; the positive and negative listeners each
        // receive this activity to act on.
        logoutLayout.setOnClickListener(view -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(ClientProfileActivity.this);
            dialog.setTitle(getResources().getString(R.string.popup_title_warning));
            dialog.setMessage(getResources().getString(R.string.logout_warning_message));
            dialog.setPositiveButton("YES", new LogoutPositiveListener(ClientProfileActivity.this));
            dialog.setNegativeButton("NO", new LogoutNegativeListener(ClientProfileActivity.this));
            dialog.show();
        });
    }

    /**
     * Does anything only when getTrackingUrl matches the platform name, ignoring case. It
     * identifies the user by the getService value as email, logs a "Preview Seen" event, then
     * shows the launcher and handles pending push messages. A null profile or value ends up in the
     * outer catch.
     */
    final void registerIntercomUser(){

        try {
            if(profile.getTrackingUrl().toLowerCase().equals("Shopify".toLowerCase())) {
                Registration registration = Registration.create().withEmail(profile.getService());
                Intercom.client().registerIdentifiedUser(registration);

                // Event logging has its own try, so a failure there still lets the launcher be
                // shown and push handling run.
                try {
                    Map<String, String> props = new HashMap<>();
                    props.put("os", "android");
                    props.put("platform", AppResources.helpUrl);
                    props.put("appid", AppResources.appId);
                    Intercom.client().logEvent("Preview Seen", props);
                }catch(Exception e){
                    e.printStackTrace();
                }

                Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE);
                Intercom.client().handlePushMessage();
            }


        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts a background request reporting this app id as a lead without waiting for a result;
     * errors while building or starting it are only logged.
     */
    final void trackLead(){

        try {
            String reqUrl = AppResources.apiBaseUrl + "/trackShopifyLeads?appid=" + AppResources.appId;
            StoreApi.fetchInBackground(reqUrl);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_client_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent launchIntent = this.getIntent();
        // Either extra may be absent and return null, which decides which lookup branch runs
        // below.
        String query = launchIntent.getStringExtra("query");

        this.appId = launchIntent.getStringExtra("appid");

        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Requests an implicit soft keyboard toggle as soon as the screen opens.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);


        // The existing profile comes first, then the "query" lookup (flag TRUE), then "appid"
        // (flag FALSE). The callbacks are expected to fill in the profile.
        if(profile != null) {
            bindProfile();
            registerIntercomUser();
            trackLead();
        }else if(query != null){
            StoreApi.fetchAppInfo(query, Boolean.TRUE,  new QueryLookupCallback(this));
        }else if(this.appId != null){
            StoreApi.fetchAppInfo(appId, Boolean.FALSE, new AppIdLookupCallback(this));
        }else{
            // With no profile and neither extra there is nothing to show, so the activity closes
            // right away.
            finish();
        }
    }
}

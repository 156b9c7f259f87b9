/*
 * Shows the launch screen, reads any deep link or push-notification extras from the launching
 * intent, fetches the store configuration and then routes the user onward. onCreate records the
 * launch data and starts the store fetch, and handleConfigResponse then either stops at a
 * maintenance, inactive, forced-update or age popup, or goes on to autoLogin. Navigation waits on
 * two flags: configLoaded, set in autoLogin, and delayElapsed, set by the splash timer or at once
 * when no loading time is configured. proceedToNextScreen sets navigated before routing, so
 * whichever of the timer or a login result reaches it first routes at most once.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.chat.AgePopup;
import app.chat.CurrencyManager;
import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Attribute;
import app.net.cart.CustomerService;
import app.product.json.ResultCallback;
import app.product.json.StoreApi;
import app.product.json.StoreDataParser;
import app.storage.DatabaseHelper;
import app.storage.PrefsHelper;

import com.mimowigs.R;
import com.qualaro.utils.MyApplication;
import com.qualaro.utils.ImageLoader;
import com.qualaro.utils.Router;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.gridview.GridConfig;
import com.qualaro.widget.other.ConfirmDialog;

import io.branch.referral.Branch;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    FrameLayout parentLayout;
    RelativeLayout splashLayout;
    View popupView;

    String uriString = "";
    Uri launchUri;
    String deepLinkSource = "";
    /**
     * Parsed form of the launch URI; null when there is no data URI, when parsing fails, or after
     * a non-Branch deep link has been opened, and proceedToNextScreen treats null as no deep link.
     */
    URI deepLinkUri;
    String deepLinkQuery;
    /**
     * Static, so the last launch URI string outlives this activity instance; it is overwritten in
     * each onCreate that finds a data URI.
     */
    public static String lastUri = "";

    /**
     * Copied from the intent extras name, type and value, which MyApplication's PushOpenedHandler
     * fills when a notification is opened.
     */
    String notificationName, notificationType, notificationValue;
    /**
     * Set only when there is no data URI and a name extra is present, so a deep link wins over
     * notification extras.
     */
    boolean hasNotification = false;

    String pendingUrl;
    /**
     * Set in autoLogin before any login request starts; the delayed task navigates only if this is
     * already true.
     */
    boolean configLoaded = false;
    /**
     * True once the splash timer has run, or immediately when splashLoadingTime is zero or less.
     */
    boolean delayElapsed = false;
    /**
     * Keeps the timer and the login callbacks from both navigating; it is never reset.
     */
    boolean navigated = false;

    final void proceedToNextScreen() {
        // Runs only after the splash delay has elapsed and only once. Callers that reach here before
        // then simply return, and the delayed handler retries once configLoaded is true.
        if (!delayElapsed || navigated) return;
        navigated = true;
        AppSettings.apply(SplashScreenActivity.this);
        try {
            // Because && binds tighter than ||, this branch runs whenever deepLinkUri is null, and
            // otherwise only if launchUri and pendingUrl are both null; e.g. a launch whose data
            // URI fails to parse goes home or to the notification target.
            if (launchUri == null && pendingUrl == null || deepLinkUri == null) {
                if (hasNotification) {
                    Attribute attribute = new Attribute();
                    attribute.setName(notificationName);
                    attribute.setType(notificationType);
                    attribute.setValue(notificationValue);
                    // The three notification extras travel to Router as one Attribute, which picks
                    // the screen to open.
                    Router.openNotification(SplashScreenActivity.this, SplashScreenActivity.this, attribute, "Notification");
                    finish();
                } else
                    Router.openHome(SplashScreenActivity.this, false);
            } else if (deepLinkUri.getHost() != null && (deepLinkUri.getHost().contains("app.link") || deepLinkUri.getHost().contains("test-app.link"))) {
                initBranchSession(launchUri);
                Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                intent.setData(launchUri);
                // NEW_TASK with CLEAR_TASK replaces the whole task with HomeActivity, removing the
                // splash from the back stack, so no finish() call is needed on this path.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                Router.openDeepLink(deepLinkUri, SplashScreenActivity.this, SplashScreenActivity.this, "Deeplink", deepLinkSource);
                finish();
                deepLinkUri = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The delay is a fixed 2000 ms; splashLoadingTime only decides whether this timer is used. If
     * config is not loaded when it fires, the task only sets delayElapsed, and autoLogin's later
     * call to proceedToNextScreen then passes the delay check.
     */
    private void scheduleDelayedProceed() {
        new Handler().postDelayed(() -> {
            delayElapsed = true;
            if (!navigated && configLoaded) {
                proceedToNextScreen();
            }
        }, 2000);
    }

    /**
     * Returns true when a blocking update dialog was shown, so handleConfigResponse stops startup;
     * any exception, such as a missing forcedupdate object in the config JSON, yields false and
     * startup continues. Example: versionCode 12 against minVersion 15 shows the dialog, while
     * minVersion 12 does not.
     */
    private boolean checkForcedUpdate() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Integer ver = pInfo.versionCode;
            // The version check applies only when isWishlistEnabled is set and preview is off.
            if (AppResources.isWishlistEnabled && !AppResources.hasPreviewEnabled) {
                if (ver < AppConfig.appConfigJson.getJSONObject("forcedupdate").getInt("minVersion")) {
                    ConfirmDialog dialog = new ConfirmDialog();
                    dialog.show(SplashScreenActivity.this, getResources().getString(R.string.popup_title_message), AppConfig.appConfigJson.getJSONObject("forcedupdate").getString("message"));
                    dialog.setOnConfirmListener(new ForcedUpdateConfirmListener(this));
                    dialog.setOnCancelListener(new ForcedUpdateCancelListener(this)); return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Loads the image at AppConfig.searchQuery into a new ImageView that is not added to any
     * layout here, handing the outcome to PlaceholderImageCallback; an empty URL skips the load.
     */
    final void loadPlaceholderImage() {
        try {
            final ImageView imgThumb = new ImageView(SplashScreenActivity.this);
            String url = AppConfig.searchQuery;
            if (url.length()>0){
                ImageLoader.with(this).load(url)
                        .placeholder(R.color.p_transparent)
                        .into(imgThumb,
                                new PlaceholderImageCallback(this, imgThumb));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Signs in with stored credentials when native checkout is on, then moves on: Shopify stores
     * log in through CustomerService, and the others post email, password and appid to the store's
     * /v1/login endpoint. The normal paths end in proceedToNextScreen, either here or from a login
     * callback.
     */
    final void autoLogin() {
        try {
            AppSettings.init(getApplicationContext());
            AppSettings.init(this);
            CurrencyManager.loadCurrencies();
            // Set before any login request, so a splash timer that fires while the login is still
            // pending navigates without waiting for its result.
            configLoaded = true;
            if (AppConfig.nativeCheckoutEnabled) {
                // A helpUrl equal to the text Shopify selects the Shopify login path.
                if(AppResources.helpUrl.equals("Shopify")){
                    CustomerService.loginWithSavedCredentials(new ShopifyLoginCallback(this));
                }else {
                    JSONObject params = new JSONObject();
                    try {
                        String userName = PrefsHelper.getStringOrEmpty("CustomerEmailPrefs");
                        String password = PrefsHelper.getStringOrEmpty("CustomerPassword");
                        // With nothing saved, the network login is skipped and navigation is
                        // attempted at once, still subject to the delay check.
                        if (userName.length() == 0 || password.length() == 0) {
                            proceedToNextScreen(); return;
                        }
                        params.put("email", userName);
                        params.put("password", password);
                        params.put("appid", AppResources.appId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // LoginCallback handles the response; if the request cannot even be
                        // started, the catch below navigates at once.
                        StoreApi.postJson(AppResources.apiBaseUrl + "/v1/login", params, new LoginCallback(this));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        proceedToNextScreen();
                    }
                }
            } else
                proceedToNextScreen();
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mimowigs.R.layout.activity_splash_screen);
        setBackgroundImage();
        if (!AppResources.hasPreviewEnabled) AppUtils.setFullScreen(SplashScreenActivity.this);
        // The preview extra defaults to true, so in a preview build only an intent that explicitly
        // passes false gets past the preview screen.
        boolean isPreview = getIntent().getBooleanExtra("preview", true);
        if (AppResources.hasPreviewEnabled && isPreview) {
            // Preview builds hand the launch to PreviewActivity in a fresh task with no
            // transition, and none of the splash state below is set up.
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } else {
            parentLayout = (FrameLayout) findViewById(R.id.parent_layout);
            splashLayout = (RelativeLayout) findViewById(R.id.splashscreen_layout);
            // The frame's foreground drawable starts fully transparent (alpha 0 of 255).
            parentLayout.getForeground().setAlpha(0);
            popupView = findViewById(R.id.popup_view);
            launchUri = getIntent().getData();
            pendingUrl = getIntent().getStringExtra("url");
            notificationName = getIntent().getStringExtra("name");
            notificationType = getIntent().getStringExtra("type");
            notificationValue = getIntent().getStringExtra("value");
            // When a data URI is present, the notification extras are read but hasNotification
            // stays false, so routing ignores them.
            if (launchUri != null) {
                uriString = launchUri.toString();
                this.lastUri = uriString;
                deepLinkUri = null;
                try {
                    deepLinkUri = new URI(lastUri);
                    // deepLinkQuery is assigned only here, so it stays null when the URI has no
                    // query.
                    if (deepLinkUri.getQuery() != null) deepLinkQuery = deepLinkUri.getQuery();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if (notificationName != null) {
                deepLinkUri = null;
                try {
                    hasNotification = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Without a network neither the timer nor the fetch starts, so configLoaded and
            // delayElapsed stay false and the splash stays behind the no-internet popup.
            if (AppUtils.isNetworkAvailable(SplashScreenActivity.this)) {
                if (AppResources.splashLoadingTime > 0) scheduleDelayedProceed(); else delayElapsed = true;
                AppSettings.refresh();
                // The fetch completes asynchronously; if the timer fires first it only sets
                // delayElapsed.
                StoreApi.fetchStoreData(new StoreDataCallback(this));
            } else showNoInternetPopup();

            try {
                // The helper is stored on the application singleton, so it outlives this activity
                // and other screens can reach it.
                MyApplication.getInstance().databaseHelper = new DatabaseHelper(this);
                MyApplication.getInstance().databaseHelper.createDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                Display display = getWindowManager().getDefaultDisplay();
                Point screenSize = new Point();
                display.getSize(screenSize);
                // Integer half of the screen width in pixels; e.g. 1080 gives 540 and 1081 also
                // gives 540.
                GridConfig.itemWidth = screenSize.x / 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Reached when the store config cannot be loaded: shows a long toast, reopens PreviewActivity
     * in preview builds, and closes the splash.
     */
    final void showInvalidStoreError() {
        Toast.makeText(SplashScreenActivity.this, getResources().getString(R.string.enter_valid_storeid_message), Toast.LENGTH_LONG).show();
        if(AppResources.hasPreviewEnabled){
            Intent intent = new Intent(this, PreviewActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Shown from a 200 ms delayed task on the UI thread; the title and text come from AppSettings
     * static texts, falling back to the bundled string resources.
     */
    private void showNoInternetPopup() {
        new Handler().postDelayed(() -> {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.showMessage(SplashScreenActivity.this, AppSettings.getStaticTextOrDefault("popup_key_warning", getResources().getString(R.string.popup_title_warning)), AppSettings.getStaticTextOrDefault("popup_key_no_internet_msg", getResources().getString(R.string.internet_unavailable_message)), true);
        }, 200);
    }

    /**
     * Same delayed pattern as the no-internet popup, using the maintenance message keys.
     */
    private void showMaintenancePopup() {
        new Handler().postDelayed(() -> {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.showMessage(SplashScreenActivity.this, AppSettings.getStaticTextOrDefault("popup_key_message", getResources().getString(R.string.popup_title_message)), AppSettings.getStaticTextOrDefault("popup_key_maintenance_msg", getResources().getString(R.string.maintanence_message)), true);
        }, 200);
    }

    /**
     * Same delayed pattern with an empty title and the inactive-store message key.
     */
    private void showInactivePopup() {
        new Handler().postDelayed(() -> {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.showMessage(SplashScreenActivity.this, "", AppSettings.getStaticTextOrDefault("popup_key_inactive_msg", getResources().getString(R.string.maintanence_message)), true);
        }, 200);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The Branch session starts here only when enableReviews is set, the same flag under
            // which MyApplication sets Branch up.
            if (AppConfig.enableReviews) {
                initBranchSession(getIntent().getData());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initBranchSession(Uri data) {
        try {
            Branch branch = Branch.getInstance(getApplicationContext());
            branch.initSession(new BranchInitListener(this), data, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only replaces the stored intent; launch data was read in onCreate, so a new intent
        // changes the URI that onStart passes to Branch but not the routing fields.
        this.setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppResources.facebookAppId.length();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppResources.facebookAppId.length();
    }

    /**
     * Chooses the next step from the fetched store JSON: invalid-store error if parsing fails, a
     * popup and stop for an inactive or maintenance store, otherwise a forced-update check and
     * then the age popup or autoLogin. On the popup and update paths autoLogin is not called here,
     * so configLoaded stays false and the timer alone never navigates.
     */
    void handleConfigResponse(JSONObject responseJSON) {
        boolean storeConfigLoaded = StoreDataParser.loadStoreConfig(responseJSON, this);
        if (storeConfigLoaded) {
            if (!AppResources.isPushEnabled || AppResources.isLoggedInOnly) {
                // Maintenance mode (the logged-in-only flag) takes priority and shows the
                // maintenance message. Otherwise the inactive store shows the inactive message.
                // Either way startup stops here.
                if (AppResources.isLoggedInOnly) showMaintenancePopup();
                else showInactivePopup();
            } else {
                boolean updateForced = checkForcedUpdate();
                if (!updateForced) {
                    // The age check runs only when the feature is on and AgePopup reports that
                    // validation is still needed; AgeValidationListener receives the outcome.
                    if (AppConfig.agePopupEnabled && AgePopup.needsAgeValidation()) {
                        AgePopup pop = AgePopup.create(this, this);
                        pop.setListener(new AgeValidationListener(this));
                        pop.show();
                    } else {
                        autoLogin();
                    }
                }
            }
        } else showInvalidStoreError();
    }

    /**
     * Loads the bundled splash drawable at the display's pixel size, and only when the background
     * view is visible.
     */
    void setBackgroundImage() {
        try {
            ImageView imageView = (ImageView) findViewById(R.id.bg_splash_imageview);
            if (imageView.getVisibility() == View.VISIBLE) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                ImageLoader.with(this).load(R.drawable.bg_splash).resize(displayMetrics.widthPixels, displayMetrics.heightPixels).onlyScaleDown().into(imageView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The saved Shopify login has finished, well or not: the splash moves on, on the UI thread as
     * the storefront answers on its own.
     */
    static class ShopifyLoginCallback implements ResultCallback<Boolean> {

        final SplashScreenActivity owner;

        ShopifyLoginCallback(SplashScreenActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(Boolean result) {
            // The method reference runs proceedToNextScreen on the UI thread, so its flag checks
            // happen there as well; the Boolean result is not read.
            owner.runOnUiThread(owner::proceedToNextScreen);
        }

        @Override
        public void onError(String error) {
            owner.runOnUiThread(owner::proceedToNextScreen);
        }
    }
}

/*
 * Shows a store or checkout page in a WebView, using the URL and flags from the fragment
 * arguments, or posting form data when the launching activity's intent asks for it.
 * BrowserChromeClient places popup windows in a second WebView stacked in the same container. It
 * also sends file uploads and geolocation prompts through activity results and permission
 * callbacks, keeping the pending callbacks in fields until they are answered. BrowserWebViewClient
 * decides which links leave the WebView and uses the loadPending and ignoreNextFinish flags to
 * choose which page finishes it processes. On a recognised order success page it clears the stored
 * cart and sends an analytics event.
 */
package app.checkout;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.storage.DatabaseHelper;
import app.storage.PriceCalculator;

import com.mimowigs.R;
import com.qualaro.robin.activity.SearchResultsActivity;
import com.qualaro.utils.Analytics;
import com.qualaro.utils.AppUtils;

import java.net.URI;

import org.json.JSONObject;

public class BrowserFragment extends Fragment {

    /**
     * Main WebView. It is hidden while a popup is showing and made visible again by
     * closePopupWebView or by the same-host branch of shouldOverrideUrlLoading.
     */
    public WebView webView;
    /**
     * Popup WebView created by onCreateWindow. It is null when no popup is open, and back
     * handling, lifecycle calls and link handling all check for that.
     */
    public WebView popupWebView;

    private String url = "";
    /**
     * Host name parsed from AppResources.storeUrl in onCreateView. Because it is static, every
     * instance of this fragment shares it, and it keeps its previous value (null at first) when
     * parsing fails.
     */
    private static String host;
    /**
     * Read from the arguments in onCreate. Collection links can open the native results screen
     * only when this is false.
     */
    private Boolean blockNavigation;
    /**
     * When false, onPageStarted stops any load whose URL equals AppResources.storeUrl exactly.
     */
    private Boolean allowRedirect = false;

    private DatabaseHelper cartTracker;
    /**
     * Set when a link is handed to another app and on every processed page finish. Each in-WebView
     * override decision and each page start clear it again.
     */
    private boolean loadPending = false;
    /**
     * Set when a navigation stays in the WebView while loadPending is false. The next
     * onPageFinished then skips its order checks and resets this flag.
     */
    private boolean ignoreNextFinish = false;
    /**
     * Activity intent that supplies the should_post_url, post_data, products and totalPrice
     * extras.
     */
    private Intent launchIntent;
    /**
     * Single-Uri upload callback used below Lollipop; onActivityResult answers it once and then
     * clears it.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending chooser callback stored by onShowFileChooser. It is answered once, by
     * onActivityResult or with null, and then set to null.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Context saved in onAttach and used for dialogs, intents, the DatabaseHelper and new popup
     * WebViews.
     */
    private Context context;
    private static final int REQUEST_SELECT_FILE = 100;
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    private ProgressBar progressBar;
    private FrameLayout mContainer;
    /**
     * The geolocation prompt's callback and origin are kept so the page can be answered after the
     * permission dialog or the settings screen returns.
     */
    GeolocationPermissions.Callback geoCallback;
    String geoOrigin;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the location request.
     */
    final int locationRequestCode = 999;
    /**
     * Rebuilt for each order success page before the analytics event is sent.
     */
    JSONObject orderJson;



    /**
     * Answers the pending file chooser. On Lollipop and later, parseResult turns the result code
     * and intent into a Uri array, or null when the user cancelled. Clearing the callback
     * afterwards stops a later result from answering it a second time.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (requestCode == REQUEST_SELECT_FILE) {
                if (filePathCallback == null) return;
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                filePathCallback = null;
            }

        } else {
            if(requestCode == FILE_CHOOSER_RESULT_CODE) {
                if(uploadCallback == null) return;
                // For example, RESULT_CANCELED or a null intent gives null, which tells the page
                // that no file was picked.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            } else {
                // Below Lollipop, any request code other than FILE_CHOOSER_RESULT_CODE shows the
                // upload failure toast, even for unrelated results.
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.upload_image_failed_text), Toast.LENGTH_LONG).show();
            }

        }
    }

    public BrowserFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must have its arguments set, as
        // newInstance does.
        url = getArguments().getString("url");
        blockNavigation = getArguments().getBoolean("blockNavigation");
        allowRedirect = getArguments().getBoolean("allowRedirect");
    }


    /**
     * Inflates the layout, configures the WebView and starts the first load. The clients are
     * attached before loading so that the very first navigation already goes through them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_browser, container, false);
        super.onCreate(savedInstanceState);

        webView = (WebView) rootView.findViewById(R.id.webview);
        mContainer = (FrameLayout) rootView.findViewById(R.id.web_container);

        // This helper is what the order success handling later passes to
        // PriceCalculator.clearCart.
        cartTracker = new DatabaseHelper(context);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        // accentColorAlt must be a colour string that Color.parseColor accepts; otherwise it
        // throws IllegalArgumentException.
        progressBar.getProgressDrawable().setColorFilter(Color.parseColor(AppResources.accentColorAlt), PorterDuff.Mode.SRC_IN);

        launchIntent = getActivity().getIntent();

            URI uri;

            // A malformed storeUrl is only printed, which leaves the static host unchanged.
            try {
                uri = new URI(AppResources.storeUrl);
                host = uri.getHost();
                Log.d("Host", uri.getHost());
            } catch (Exception e) {
                e.printStackTrace();
            }

        if (blockNavigation == null) blockNavigation = true;

        CookieManager.getInstance().setAcceptCookie(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets secure pages load some insecure subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String webUA = webView.getSettings().getUserAgentString();
        // replaceAll removes every "wv" substring in the default user agent, including the token
        // that marks an Android WebView.
        webView.getSettings().setUserAgentString(webUA.replaceAll("wv", ""));
        webView.getSettings().setSavePassword(false);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDomStorageEnabled(true);


        webView.getSettings().setGeolocationEnabled(true);


        // Both settings must be on for window.open and target links to reach onCreateWindow.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new BrowserChromeClient());
        // A recurring checkout page is opened by posting its form (should_post_url, post_data).
        if (launchIntent.getBooleanExtra("should_post_url", false)) {
            // The post_data extra must be present whenever should_post_url is true. getBytes
            // encodes it with the platform default charset.
            webView.postUrl(url, launchIntent.getStringExtra("post_data").getBytes());
        } else {
            webView.loadUrl(url);
        }

        return rootView;

    }

    /**
     * Handles browser UI callbacks for the main WebView: popups, file choosers, geolocation
     * prompts and the progress bar.
     */
    private class BrowserChromeClient extends WebChromeClient {

        public BrowserChromeClient() {}

        /**
         * Returning false leaves the alert to the WebView's default handling.
         */
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return false;
        }


        public void onCloseWindow(WebView view) {
            Log.d("onCloseWindow", "called");
        }

        /**
         * Builds the popup over the main view: the main WebView is hidden and the popup is added
         * to the container. Handing the popup back through the WebViewTransport in resultMsg makes
         * the new window's content load in it, and returning true reports that the window was
         * created.
         */
        public boolean onCreateWindow(WebView view, boolean dialog,
                                      boolean userGesture, Message resultMsg) {

            popupWebView = new WebView(context);
            popupWebView.setVisibility(View.VISIBLE);

            webView.setVisibility(View.GONE);

            popupWebView.setVerticalScrollBarEnabled(false);
            popupWebView.setHorizontalScrollBarEnabled(false);
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setAllowContentAccess(true);
            popupWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            popupWebView.getSettings().setAllowFileAccess(true);
            popupWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            popupWebView.getSettings().setGeolocationEnabled(true);
            // The popup shares BrowserWebViewClient's link rules and page-finish tracking. It is
            // given no chrome client, so it gets no progress, upload or geolocation handling from
            // this class.
            popupWebView.setWebViewClient(new BrowserWebViewClient());
            popupWebView.getSettings().setSupportZoom(true);
            popupWebView.getSettings().setBuiltInZoomControls(true);
            popupWebView.getSettings().setDisplayZoomControls(false);
            String webUA = popupWebView.getSettings().getUserAgentString();
            popupWebView.getSettings().setUserAgentString(webUA.replaceAll("wv", ""));
            popupWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                    .LayoutParams.MATCH_PARENT));

            mContainer.addView(popupWebView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();
            Log.d("Popup Role started", "boom");

            return true;
        }

        /**
         * A chooser that is still waiting is answered with null first, so it is not left pending.
         * If no activity can handle the chooser intent, the new callback is dropped and false is
         * returned.
         */
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            if(BrowserFragment.this.filePathCallback != null) {
                BrowserFragment.this.filePathCallback.onReceiveValue(null);
                BrowserFragment.this.filePathCallback = null;
            }
            BrowserFragment.this.filePathCallback = filePathCallback;

            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                BrowserFragment.this.filePathCallback = null;
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.cannot_open_file_text), Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }

        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        /**
         * When the network provider is on, the runtime permission is requested straight away.
         * Otherwise a dialog either opens the location settings or requests the permission anyway.
         * After OK, onResume retries the request because geoCallback is still set.
         */
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            geoCallback = callback;
            geoOrigin = origin;

            if (isLocationEnabled()) {
                requestLocationPermission();
            } else {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setTitle("Location is turned off");
                alertBuilder.setMessage("Kindly turn on Location in your Phone. This functionality will work only if your Location is turned on.");
                alertBuilder.setPositiveButton("OK", (dialog, which) -> {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                });
                alertBuilder.setNegativeButton("Cancel", (dialog, which) -> requestLocationPermission());
                alertBuilder.show();
            }
        }

        /**
         * Example: progress 40 makes a hidden bar visible and sets it to 40, while progress 100
         * sets the bar and then hides it.
         */
        public void onProgressChanged(WebView view, int progress) {
            // The progress meter disappears when we reach 100%
            if (progress < 100 && progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Each WebView gets its own instance, but all instances read and change the same fragment
     * fields, so the main view and the popup share loadPending and ignoreNextFinish.
     */
    class BrowserWebViewClient extends WebViewClient {
        // Hands WhatsApp and non-http links to other apps and keeps store pages in the webview
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Any URL containing this host is started as a view intent. With a popup open, the
            // popup is closed and the load consumed; otherwise returning false also loads the URL
            // in the main WebView.
            if(url.contains("api.whatsapp.com")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                loadPending = true;

                if(popupWebView != null) {
                    closePopupWebView();
                    return true;
                } else {
                    return false;
                }
            }

            // Any scheme other than http or https, such as tel: or mailto:, goes to another app.
            // If no app handles it, the exception is printed and the link is still consumed.
            if(!url.startsWith("http:") && !url.startsWith("https:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Marks the link as handed off, so the navigation that follows is not flagged
                // through ignoreNextFinish.
                loadPending = true;

                return true;
            }

            String hostUrl = Uri.parse(url).getHost();

            Uri uri = Uri.parse(url);
            String domain = uri.getAuthority();
            // Native collection screen, opened only when helpUrl equals this platform string,
            // navigation is not blocked and maps are enabled. The domain check is a substring
            // match against storeUrl.
            if(AppResources.helpUrl.equals("KartRocket") && AppResources.storeUrl.contains(domain) && !blockNavigation && AppConfig.enableMaps) {
                if (AppUtils.isCollectionUrl(url)) {
                    String path = uri.getPath();
                    String[]  pathSegment = path.split("/");
                    // The last path segment becomes the handle: "/collections/summer" gives
                    // "summer". split drops the empty trailing piece, so "/collections/summer/"
                    // gives "summer" as well.
                    String handle = pathSegment[pathSegment.length - 1];
                    Log.d("path", pathSegment[pathSegment.length - 1]);

                    Intent resultsIntent = new Intent(context, SearchResultsActivity.class);
                    resultsIntent.putExtra("handle", handle);
                    resultsIntent.putExtra("toolbarTitle", handle);
                    resultsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    resultsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(resultsIntent);

                    return true;
                }
            }

            // For this platform, URLs whose host contains the platform's own domain or the static
            // host stay in the WebView. An open popup is first removed in the same way
            // closePopupWebView removes it.
            if(AppResources.helpUrl.equals("Shopify")) {
                if(hostUrl.contains("shopify.com") || hostUrl.contains(host)) {
                    if(popupWebView != null) {
                        popupWebView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        mContainer.removeView(popupWebView);
                        popupWebView = null;
                    }



                    loadPending = false;
                    return false;
                }
            }

            // A navigation that stays in the WebView while nothing is pending, such as a redirect
            // during a load after onPageStarted cleared loadPending, makes the next page finish
            // skip the order checks.
            if(!loadPending) {
                ignoreNextFinish = true;
            }

            loadPending = false;
            return false;
        }

        //Show loader on url load
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Each page start clears loadPending, so only a finish can set it again.
            loadPending = false;
            // The store's own start page is not loaded unless redirects are allowed
            if(url.equals(AppResources.storeUrl)) {

                if(!allowRedirect){

                    // Only the exact storeUrl string matches, so a URL that differs only by a
                    // trailing slash still loads.
                    view.stopLoading();
                }

            }

            if (!progressBar.isShown()) {
                progressBar.setVisibility(View.VISIBLE);
            }

        }

        // Tracks the completed order once a checkout success page has loaded
        public void onPageFinished(WebView view, final String url) {

            // Together these two checks process a finish exactly when ignoreNextFinish is false.
            // When it is true, one finish is skipped and the flag is reset, so each flag skips
            // only one finish.
            if (!ignoreNextFinish) {
                loadPending = true;
            }

            if (loadPending && !ignoreNextFinish) {
                Log.e("Page Finished:", url);

                String products = launchIntent.getStringExtra("products");
                String totalPrice = launchIntent.getStringExtra("totalPrice");

                // Success route: the stored cart is cleared and an order event is built from the
                // intent extras. If products or totalPrice is missing, JSONObject.put with a null
                // value leaves that key out.
                if(url.contains("index.php?route=checkout/success")) {
                    PriceCalculator.clearCart(cartTracker);

                    orderJson = new JSONObject();
                    try {

                        orderJson.put("Products", products);
                        orderJson.put("Total Price", totalPrice);
                        orderJson.put("App Name", AppResources.appName);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Analytics.trackEvent("Order Completed", orderJson, getActivity());
                }

                // Thank-you page on the platform's checkout host, which gets the same cart
                // clearing and order event.
                if(url.contains("thank_you") && url.contains("checkout.shopify.com")) {
                PriceCalculator.clearCart(cartTracker);

                    orderJson = new JSONObject();
                    try {

                        orderJson.put("Products", products);
                        orderJson.put("Total Price", totalPrice);
                        orderJson.put("App Name", AppResources.appName);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Analytics.trackEvent("Order Completed", orderJson, getActivity());
                }



                // Only processed finishes hide the bar here; skipped finishes leave that to
                // onProgressChanged.
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                ignoreNextFinish = false;
            }


        }

        /**
         * The load waits until one of the two buttons calls the handler. Both listeners end by
         * calling cancel.
         */
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.ssl_cert_issue);
            builder.setPositiveButton(getResources().getString(R.string.continue_text), new BrowserSslProceedListener(this, handler));
            builder.setNegativeButton(getResources().getString(R.string.cancel_text), new BrowserSslCancelListener(this, handler));
            builder.create().show();
        }
    }

    /**
     * Goes back in the main WebView first, then goes back in the popup or closes it. Returns false
     * when the press was used and true only when neither view could use it.
     */
    public boolean handleBackPress() {

        if (webView.canGoBack()) {
            webView.goBack();
        } else if(popupWebView != null) {
            goBackInPopup();
        } else {
            return true;
        }

        return false;
    }

    /**
     * Only the network provider is consulted. An exception from either lookup returns false.
     */
    protected boolean isLocationEnabled() {
        LocationManager lm;
        try {
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        boolean network_enabled;

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (network_enabled) {
            return true;
        }

        return false;
    }

    /**
     * When fine location is not granted, the permission is requested and
     * onRequestPermissionsResult calls this method again. Once granted, the origin is allowed
     * without being retained (third argument false), and the callback is cleared so it answers
     * only once.
     */
    private void requestLocationPermission() {

        try {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, locationRequestCode);
            } else if (geoCallback != null) {
                geoCallback.invoke(geoOrigin, true, false);
                geoCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A grant re-enters requestLocationPermission, which now finds the permission and answers the
     * page. A denial, or an empty results array from a cancelled request, answers with allow set
     * to false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        try {
            if(requestCode == locationRequestCode) {
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocationPermission();
                } else if (geoCallback != null) {
                    geoCallback.invoke(geoOrigin, false, false);
                    geoCallback = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A geolocation callback that is still pending, for example after the user returns from the
     * location settings, is retried here.
     */
    @Override
    public void onResume() {

        super.onResume();

        try {
            webView.onResume();
            webView.resumeTimers();
            if(popupWebView != null) {
                popupWebView.onResume();
                popupWebView.resumeTimers();
            }
            
            if(geoCallback != null && geoOrigin != null) {
                requestLocationPermission();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            webView.onPause();
            invokeWebViewPause();
            // pauseTimers is global to all WebViews in the process, so it also pauses the popup's
            // timers.
            webView.pauseTimers();

            if(popupWebView != null) {
                popupWebView.onPause();
                popupWebView.pauseTimers();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls WebView.onPause on the main view through reflection; any failure is only printed.
     */
    private void invokeWebViewPause() {
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause").invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires popupWebView to be non-null. Setting the field to null is what the popup checks
     * elsewhere rely on.
     */
    private void closePopupWebView() {
        popupWebView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        mContainer.removeView(popupWebView);
        popupWebView = null;
    }

    /**
     * When the popup has no history left, it is closed and the main view is shown again.
     */
    private void goBackInPopup() {
        if (popupWebView.canGoBack()) {
            popupWebView.goBack();
        } else {
            closePopupWebView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The stored flag is the negation of the blockNavigation parameter, so newInstance(u, true,
     * false) makes onCreate read blockNavigation as false.
     */
    public static BrowserFragment newInstance(String url, Boolean blockNavigation, Boolean allowRedirect) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("blockNavigation", !blockNavigation);
        args.putBoolean("allowRedirect", allowRedirect);
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * Helpers used across screens: network and screen-size checks, unit conversion, theme colour and
 * drawable building, list sizing, store link and id parsing, and text decoding. They read the
 * store's theme colour and placeholder image from AppResources and AppConfig, and keep no state of
 * their own.
 */
package com.qualaro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

/**
 * Static helpers for screens, images, texts and ids.
 */
public class AppUtils {

    private static final String BORDER_COLOR = "#DDDDDD";

    /**
     * The splash fills the whole screen.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void setActionBarTitle(Activity activity, String title) {
        activity.setTitle(title);
    }

    public static int dpToPx(double dp) {
        // Adds 0.5 before truncating to round to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The toolbar colour is light (luminance over one half).
     */
    public static boolean isLightTheme() {
        int color = Color.parseColor(AppResources.themePrimaryColor);
        // This is a weighted sum of the channels on a 0 to 255 scale. White gives 255 (light) and
        // black 0; pure red #FF0000 gives 76.2, so it counts as dark. parseColor throws on a
        // colour text it can't read.
        return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color) > 127.5;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * The store's placeholder image once it has loaded, else the placeholder colour.
     */
    public static Drawable getPlaceholder() {
        // Makes a new drawable from the shared constant state, so each view gets its own instance
        // and bounds.
        if (AppConfig.placeholderImage != null) return AppConfig.placeholderImage.getConstantState().newDrawable();
        return new ColorDrawable(Resources.getSystem().getColor(getPlaceholderColor()));
    }

    public static int getPlaceholderColor() {
        return android.R.color.darker_gray;
    }

    public static Drawable createBackgroundDrawable(String borderColor, String backgroundColor) {
        GradientDrawable drawable = new GradientDrawable();
        // An empty colour text leaves that part off: no fill, or no 1 dp stroke.
        if (backgroundColor.length() > 0) drawable.setColor(Color.parseColor(backgroundColor));
        if (borderColor.length() > 0) drawable.setStroke(dpToPx(1.0), Color.parseColor(borderColor));
        return drawable;
    }

    public static Drawable getBorderDrawable(Context context) {
        return createBackgroundDrawable(BORDER_COLOR, "");
    }

    /**
     * Sizes a list that sits in a scrolling parent to the sum of its rows and dividers.
     */
    public static void adjustListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int height = listView.getPaddingTop() + listView.getPaddingBottom();
        // The adapter must be set. Each row is measured without limits to get its natural height.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 100 px with 2 px dividers and 10 px
        // padding at top and bottom give 20 + 300 + 4 = 324.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * The wishlist was toggled from a product cell: the activity redraws its menu and counts.
     */
    public static void handleProductToggle(Context context, Activity activity) {
        // Asks the activity to build its options menu again through onCreateOptionsMenu.
        activity.invalidateOptionsMenu();
    }

    /**
     * A store link to a collection: its path has a segment after "collections".
     */
    public static boolean isCollectionUrl(String url) {
        List<String> segments = Uri.parse(url).getPathSegments();
        int index = segments.indexOf("collections");
        // "/collections/shoes" has the segments [collections, shoes]; index 0 < 1, so the result
        // is true. "/collections" alone gives false.
        return index >= 0 && index < segments.size() - 1;
    }

    /**
     * The numeric id of a Shopify id ("gid://shopify/ProductVariant/123", also base64-encoded);
     * any other id is returned as it is.
     */
    public static String formatId(String id) {
        String gid = id;
        if (!gid.startsWith("gid://")) {
            try {
                gid = new String(Base64.decode(id, Base64.DEFAULT), "UTF-8");
            } catch (Exception e) {
                return id;
            }
        }
        return gid.startsWith("gid://") ? gid.substring(gid.lastIndexOf('/') + 1) : id;
    }

    public static String encodeCustomerId(String customerId) throws UnsupportedEncodingException {
        // Uses form encoding: "/" becomes %2F, "=" becomes %3D and a space becomes "+".
        return URLEncoder.encode(customerId, "UTF-8");
    }

    /**
     * Names from the store APIs may hold HTML entities such as &amp;amp;.
     */
    public static String decodeText(String text) {
        // Also drops any tags, keeping only the text.
        return Html.fromHtml(text).toString();
    }

    public static int getRandomNumber(int min, int max) {
        // Both ends are included: min 1 and max 3 give nextInt(3), which is 0 to 2, so the result
        // is 1 to 3. A max below min makes the bound non-positive, and nextInt throws.
        return min + new Random().nextInt(max - min + 1);
    }
}

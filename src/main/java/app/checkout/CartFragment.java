/*
 * Shows the shopping cart read from the local database, with price totals, an empty-cart state,
 * and optional delivery area, date and slot pickers, then runs checkout. onCreateView binds the
 * views, opens the database, and calls loadCart and then setupDeliveryOptions. Later steps are
 * driven by the listener and callback objects created here, each given this fragment so it can
 * reach its package-private fields and methods. Web checkout has two steps: openWebCheckout shows
 * a progress dialog and loads the clear-cart page, and postCheckout dismisses that dialog and
 * posts the payload, so postCheckout must follow showProgress. deliveryDate, deliverySlot and
 * deliveryArea hold the user's choices, and the order confirmation repeats them back.
 */
package app.checkout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.CartItem;
import app.product.json.StoreApi;
import app.storage.DatabaseHelper;
import app.storage.PriceCalculator;

import com.mimowigs.R;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.widget.other.ConfirmDialog;
import com.qualaro.widget.other.FontTextView;
import com.qualaro.widget.verticallist.cart.CartListView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class CartFragment extends Fragment {

    Intent launchIntent;
    Context hostContext;
    /**
     * Sum of price times quantity from the last updateTotals run; zero until the cart loads.
     */
    Float payableTotal = 0.0f;
    /**
     * Static, so every instance shares one helper; onCreateView replaces it each time a view is
     * built, so it follows the context of the newest fragment.
     */
    public static DatabaseHelper cartHelper;
    WebView webView;
    StringBuilder productNamesBuilder, checkoutUrlBuilder;

    CartListView cartListView;
    ScrollView cartItemsScrollView;
    Button checkoutButton;
    List<CartItem> cartItems;
    LinearLayout emptyCartLayout;
    FrameLayout favoriteLayout;
    FontTextView topTotalTextView, bottomTotalTextView, mrpTotalTextView, discountTotalTextView, itemsCountTextView, dateTextView;
    MaterialSpinner timeSlotSpinner, areaSpinner;
    AlertDialog progressDialog;
    View progressPopupView;
    /**
     * Formatted text of the chosen date exactly as shown in dateTextView; empty until
     * showSelectedDate runs.
     */
    String deliveryDate = "";
    /**
     * timeSlots and areas start as empty lists in onCreateView; deliverySlot stays empty until a
     * slot is chosen.
     */
    LinearLayout timeSlotLayout, areaLayout; List<String> timeSlots; List<String> areas; String deliverySlot = "";
    // The chosen delivery area, and whether the store requires one (/deliveryareas config).
    String deliveryArea = "";
    Boolean deliveryAreaRequired = false;
    DatePicker datePicker;

    // Set when days without slots moved the date on (checkout then asks to confirm it); the days
    // skipped so far.
    boolean deliveryDateMoved;
    int daysWithoutSlots;

    public CartFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        launchIntent = getActivity().getIntent();
        cartHelper = new DatabaseHelper(hostContext);
        webView = (WebView) view.findViewById(R.id.webview);
        cartItemsScrollView = (ScrollView) view.findViewById(R.id.cart_items_scrollview);
        cartListView = (CartListView) view.findViewById(R.id.cartlist);
        checkoutButton = (Button) view.findViewById(R.id.checkout_button);
        emptyCartLayout = (LinearLayout) view.findViewById(R.id.empty_cart_layout);
        favoriteLayout = (FrameLayout) view.findViewById(R.id.favorite_layout);
        topTotalTextView = (FontTextView) view.findViewById(R.id.top_total_textview);
        bottomTotalTextView = (FontTextView) view.findViewById(R.id.bottom_total_textview);
        discountTotalTextView = (FontTextView) view.findViewById(R.id.discount_total_textview);
        mrpTotalTextView = (FontTextView) view.findViewById(R.id.mrp_total_textview);
        itemsCountTextView = (FontTextView) view.findViewById(R.id.items_count_textview);
        dateTextView = (FontTextView) view.findViewById(R.id.date_text);
        timeSlotSpinner = view.findViewById(R.id.time_slot_spinner);
        timeSlotLayout = view.findViewById(R.id.time_slot_layout);
        areaLayout = view.findViewById(R.id.area_layout);
        areaSpinner = view.findViewById(R.id.area_spinner);
        timeSlots = new ArrayList<>();
        areas = new ArrayList<>();
        LayoutInflater inflate = (LayoutInflater) hostContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        progressPopupView = inflate.inflate(R.layout.template_progress_popup, null, false);
        cartHelper = new DatabaseHelper(hostContext);
        cartItems = new ArrayList<>();
        // Outer guard: if styling or wiring the button fails (for instance an accentColorAlt that
        // Color.parseColor cannot read), the error is logged and the view is still returned with
        // no cart loaded.
        try {
            checkoutButton.setBackgroundColor(Color.parseColor(AppResources.accentColorAlt));
            checkoutButton.setOnClickListener(new CheckoutClickListener(this));
            favoriteLayout.setOnClickListener(new WishlistClickListener(this));
            try {
                // The cart and delivery options are set up only when the database opens; otherwise
                // the layout keeps its inflated defaults.
                if (cartHelper.openDatabase()) {
                    loadCart();
                    setupDeliveryOptions(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If an exception escapes, cartItems is either the empty list made above or
                // whatever loadCart read, and updateEmptyState makes the visible layout and button
                // text match it.
                updateEmptyState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Reads the cart items through PriceCalculator (passing an empty string), sets the empty or
     * list state, attaches the list listeners, hands the items to the list view and recomputes
     * totals; any exception is logged and the remaining steps are skipped.
     */
    private void loadCart() {
        try {
            if (cartHelper.openDatabase()) {
                cartItems = PriceCalculator.getCartItems(cartHelper, "");
                // Runs before the list is filled, so the visible layout matches the new list even
                // if a later step throws.
                updateEmptyState();
                cartListView.setOnItemClickListener(new NoOpItemClickListener(this));
                cartListView.setCartListener(new CartListCallback(this));
                cartListView.setItems(cartItems, new ArrayList<>(), getActivity());
                updateTotals();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MRP total is the sum of regular price times quantity, the payable total is the sum of price
     * times quantity, and the discount is their difference. Example: two rows at regular 100 and
     * price 80, with quantities 1 and 2, give MRP 300, payable 240 and discount 60, shown as the
     * prefix followed by " 300.00", " 240.00" and "-" plus prefix plus " 60.00".
     */
    final void updateTotals() {
        try {
            float totalAmount = 0.0f, mrpTotal = 0.0f, discountTotal = 0.0f;
            for (CartItem item : cartItems) {
                mrpTotal = mrpTotal + ((item.getRegularPrice()) * (item.getCartQuantity()));
                totalAmount = totalAmount + ((item.getPrice()) * (item.getCartQuantity()));
            }
            discountTotal = mrpTotal - totalAmount;
            String total = String.format(" %.2f", mrpTotal);
            mrpTotalTextView.setText(AppConfig.getCurrencyPrefix() + total);
            // payableTotal keeps the unrounded float; only the displayed text is rounded to two
            // decimals.
            payableTotal = totalAmount;
            total = String.format(" %.2f", totalAmount);
            bottomTotalTextView.setText(AppConfig.getCurrencyPrefix() + total);
            topTotalTextView.setText(AppConfig.getCurrencyPrefix() + total);
            total = String.format(" %.2f", discountTotal);
            discountTotalTextView.setText("-" + AppConfig.getCurrencyPrefix() + total);
            // The count is the number of cart rows, not the sum of quantities, and it is also
            // stored in the static AppResources.defaultPage: the example above shows "ITEMS (2):",
            // one row shows "ITEM (1):", and an empty cart shows "ITEM (0):".
            AppResources.defaultPage = cartItems.size();
            if (AppResources.defaultPage > 1) {
                itemsCountTextView.setText(String.format("ITEMS (%d):", AppResources.defaultPage));
            } else {
                itemsCountTextView.setText(String.format("ITEM (%d):", AppResources.defaultPage));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty cartItems hides the list, shows the empty-cart layout with the shopping text
     * and returns true; otherwise it shows the list with the check-out text and returns false.
     */
    final boolean updateEmptyState() {
        if (cartItems != null) {
            if (cartItems.size() == 0) {
                cartItemsScrollView.setVisibility(View.GONE);
                emptyCartLayout.setVisibility(View.VISIBLE);
                checkoutButton.setText(getResources().getString(R.string.shopping_text));
                return true;
            } else {
                cartItemsScrollView.setVisibility(View.VISIBLE);
                emptyCartLayout.setVisibility(View.GONE);
                checkoutButton.setText(getResources().getString(R.string.check_out_text));
                return false;
            }
        } else {
            cartItemsScrollView.setVisibility(View.GONE);
            emptyCartLayout.setVisibility(View.VISIBLE);
            checkoutButton.setText(getResources().getString(R.string.shopping_text));
            return true;
        }
    }

    /**
     * Each call inflates a new copy of the progress layout, builds a new dialog from it and stores
     * it in progressDialog, replacing the earlier reference.
     */
    final void showProgress() {
        try {
            LayoutInflater inflate = (LayoutInflater) hostContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflate.inflate(R.layout.template_progress_popup, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(hostContext, R.style.MyDialogTheme);
            builder.setView(dialogView);
            // Not cancelable, so back presses and outside taps do not hide it; it stays open until
            // dismissProgress closes it.
            builder.setCancelable(false);
            progressDialog = builder.create();
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Precondition: showProgress has already created progressDialog, which is null until then; the
     * isShowing check makes a repeated call harmless.
     */
    final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Closes the progress dialog, installs CheckoutWebClient, and POSTs "payload=" followed by the
     * given text to the checkout URL, with file access turned off in the web view.
     */
    final void postCheckout(String payload) {
        dismissProgress();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CheckoutWebClient(this));
        try {
            // Plain concatenation of the two AppResources values, so any slash between them has to
            // come from the values themselves.
            String target = AppResources.notificationsPath+AppResources.addMultipleToCartPath;
            String process = "payload=" + payload;
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.postUrl(target, EncodingUtils.getBytes(process, "BASE64"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the cart-clearing page first; CartWebClient carries the payload on to the next step
     * once that page loads.
     */
    final void openWebCheckout(String payload) {
        // Shown before the page loads so that postCheckout has a dialog to dismiss.
        showProgress();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CartWebClient(this, payload));
        try {
            webView.loadUrl(AppResources.notificationsPath+AppResources.clearCartPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Area choice shows only with delivery areas enabled on a "Shopify" store; date and slot choice
     * only with delivery slots enabled on such a store.
     */
    void setupDeliveryOptions(View view){
        try {
            LinearLayout optionsLayout = view.findViewById(R.id.delivery_options_layout);
            LinearLayout slotsLayout = view.findViewById(R.id.deliveryslots_layout);
            TextView optionText = view.findViewById(R.id.delivery_option_textview);
            if (AppConfig.deliveryAreaEnabled && (AppResources.helpUrl).equals("Shopify")) {
                loadAreaOptions();
            } else {
                areaLayout.setVisibility(View.GONE);
                optionText.setText(getResources().getString(R.string.when_order_needed_text));
            }
            if (AppConfig.deliverySlotEnabled && (AppResources.helpUrl).equals("Shopify")) {
                // The slot row starts hidden; at first only the options block and the date row are
                // shown.
                timeSlotLayout.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.VISIBLE);
                // The picker opens on today. The time of day is kept from the current moment, so
                // the minimum date set below is now rather than midnight, and earlier days cannot
                // be chosen.
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                // dateTextView taps open this single dialog instance, so the minimum date holds
                // for every opening; the date listener receives this fragment.
                android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(hostContext, new DateSetListener(this), year, month, day);
                Calendar newCalendar = Calendar.getInstance();
                datePicker = datePickerDialog.getDatePicker();
                newCalendar.set(Calendar.YEAR, year);
                newCalendar.set(Calendar.MONTH, month);
                newCalendar.set(Calendar.DAY_OF_MONTH, day);
                datePicker.setMinDate(newCalendar.getTimeInMillis());
                // Shows today right away and requests its slots, so deliveryDate is filled before
                // the user opens the picker.
                showSelectedDate(newCalendar);
                datePickerDialog.onDateChanged(datePicker, year, month, day);
                datePickerDialog.setTitle(getResources().getString(R.string.select_date_text));
                dateTextView.setOnClickListener(new DatePickerClickListener(this, datePickerDialog));
                timeSlotSpinner.setOnItemSelectedListener(new TimeSlotSelectionListener(this));
            } else {
                slotsLayout.setVisibility(View.GONE);
                // Without slot choice the options block stays only when areas are enabled, and it
                // is then titled for where the order is needed rather than when.
                if (!AppConfig.deliveryAreaEnabled) {
                    optionsLayout.setVisibility(View.GONE);
                } else {
                    optionText.setText(getResources().getString(R.string.where_order_needed_text));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the area row and asks StoreApi for delivery areas, passing two callbacks that each
     * receive this fragment, then attaches the area spinner listener.
     */
    void loadAreaOptions(){
        areaLayout.setVisibility(View.VISIBLE);
        StoreApi.fetchDeliveryAreas(new SpinnerLoadCallback(this), new BooleanResultCallback(this));
        areaSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
    }

    /**
     * Formats the date as full weekday, month name, two-digit day and year in the device locale,
     * stores that text as deliveryDate, and requests slots for the day as whole Unix seconds in a
     * string. Integer division drops the milliseconds, so 86,400,500 ms is sent as "86400".
     */
    void showSelectedDate(Calendar calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, MMMM dd yyyy");
        dateTextView.setText(simpleDateFormat.format(calendar.getTime()));
        // Read back from the view so the stored value matches exactly what the user sees, and the
        // confirmation dialog repeats it.
        deliveryDate = dateTextView.getText().toString();
        StoreApi.fetchDeliverySlots(calendar.getTimeInMillis()/1000 + "" , new DeliveryDateCallback(this, calendar));
    }

    /**
     * The three warning helpers differ only in their message string, and none of them changes
     * fragment state.
     */
    void showDeliveryDateWarning(){
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.showMessage(getActivity(),
                getResources().getString(R.string.popup_title_warning),
                getResources().getString(R.string.choose_delivery_date), false);
    }

    void showDeliverySlotWarning(){
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.showMessage(getActivity(),
                getResources().getString(R.string.popup_title_warning),
                getResources().getString(R.string.choose_delivery_slot), false);
    }

    void showDeliveryAreaWarning(){
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.showMessage(getActivity(),
                getResources().getString(R.string.popup_title_warning),
                getResources().getString(R.string.select_delivery_area_text), false);
    }

    /**
     * Removes every WebView cookie. On API 22 and later it uses removeAllCookies followed by
     * flush; on older versions it uses the CookieSyncManager calls and syncs at the end so the
     * removal is written out. Static, it needs only the context passed in.
     */
    public static void clearCookies(final Context activity) {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(activity);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * The message is the prefix text, then deliveryDate, a space and deliverySlot; if nothing was
     * chosen, both are empty and only the prefix and a space remain. The confirm listener receives
     * this fragment.
     */
    void showConfirmOrderDialog(){
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.showConfirm(getActivity(),
                    getResources().getString(R.string.confirm_text),
                    getResources().getString(R.string.order_deliverOn_text) + deliveryDate + " " + deliverySlot);
            confirmDialog.setListener(new BrowserLaunchCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the checkout URL from storeUrl plus a path suffix and opens it in BrowserActivity,
     * with "Checkout" as the screen name and the given cookie as extras.
     */
    void openBrowser(String cookie) {
        String cartPageSuffix = "";
        // If cartItemsJson has a cart_page key and the user is not subscribed, everything from the
        // first "&mapp=1" onward is cut, so "/checkout?x=1&mapp=1&y=2" becomes "/checkout?x=1".
        // Subscribed users, and any case without the key, get the full checkoutPath.
        if (AppResources.cartItemsJson.has("cart_page")) {
            try {
                cartPageSuffix = AppConfig.isSubscribed ? AppResources.checkoutPath : AppResources.checkoutPath.split("\\&mapp=1")[0];
            } catch (Exception e) {
                // On failure the suffix stays empty, so the browser opens the bare store URL.
                e.printStackTrace();
            }
        } else {
            cartPageSuffix = AppResources.checkoutPath;
        }
        String baseUrl = "";
        // Only one trailing slash is removed: "abc/" becomes "abc", and "abc//" keeps one slash.
        if (AppResources.storeUrl.endsWith("/"))
            baseUrl = AppResources.storeUrl.substring(0, AppResources.storeUrl.length() - 1);
        else
            baseUrl = AppResources.storeUrl;
        String webUrl = baseUrl + cartPageSuffix;
        Intent i = new Intent(hostContext, BrowserActivity.class);
        i.putExtra("url", webUrl);
        i.putExtra("screenName", "Checkout");
        i.putExtra("cookie", cookie);
        startActivity(i);
    }
}

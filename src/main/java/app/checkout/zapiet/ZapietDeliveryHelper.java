/*
 * Drives the checkout choice between shipping, local delivery and store pickup, working directly
 * on views that belong to the host activity. The constructor calls initViews, which reads the app
 * config's delivery_options block through loadDeliveryOptions, selects the configured default
 * option with selectOption, and wires click listeners for the three option rows and the date
 * field. Each call to selectOption clears the shared state (zipcode flag, date views,
 * deliveryParams) and then shows a zipcode field, fetches pickup locations or opens a separate
 * store list, depending on the option. The listener and callback objects it creates are handed
 * this helper; isValidSlot, saveDeliveryDate, onLocationSelected and isHoliday build up the date,
 * time and location state that validateSelection later checks through deliveryParams.
 */
package app.checkout.zapiet;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cart.model.Address;
import app.cart.model.AppConfig;
import app.cart.model.AppResources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import com.mimowigs.R;
import com.qualaro.robin.activity.StoreListActivity;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.other.ConfirmDialog;
import com.qualaro.widget.other.FontTextView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Holds per-screen checkout state: the chosen option, the chosen pickup location index, the loaded
 * config values and the parameters built so far. Every view is looked up by id on the activity
 * each time it is needed, so the activity's layout must contain all of these ids.
 */
public class ZapietDeliveryHelper {

    /**
     * Pickup data read in three ways: by the date picker for its minimum date, by isHoliday for
     * blackout dates, and by index through selectedIndex. showSelectedStore fills it only when it
     * is still null.
     */
    public DeliveryApi.DeliveryResult locations;
    StoreListAdapter storeListAdapter;
    /**
     * Image URLs for the on and off look of each option. An empty string means no image is loaded
     * for that state. loadDeliveryOptions fills them from the config's images object, and
     * loadOptionImages picks one of each pair per option.
     */
    private String shippingImageOff = "";
    private String shippingImageOn = "";
    private String storePickupImageOff = "";
    private String storePickupImageOn = "";
    private String localDeliveryImageOff = "";
    private String localDeliveryImageOn = "";
    /**
     * Side length in pixels for the three option images. It stays 0 until loadDeliveryOptions sets
     * it from image_size or falls back to 40dp.
     */
    private int imageSize = 0;
    /**
     * When true, choosing a pickup location fetches a calendar first. When false, the location is
     * written straight into deliveryParams without a date.
     */
    private Boolean datetimeStorePicker;
    /**
     * When true, local delivery counts as valid only once deliveryParams has been built. When
     * false, a verified zipcode is enough. It also picks which error text is shown.
     */
    Boolean datetimeLocalDelivery = true;
    /**
     * Cleared by every selectOption call. validateSelection needs it for local delivery when no
     * date is required.
     */
    Boolean zipcodeVerified = false;
    /**
     * When true, selectOption changes only the row backgrounds and leaves text colors and image
     * tints alone.
     */
    private boolean darkMode = false;
    /**
     * When true, store pickup opens a separate store list activity instead of fetching locations
     * into the inline list.
     */
    private boolean storePickupSeparatePage = false;
    /**
     * SimpleDateFormat pattern that saveDeliveryDate uses to write Delivery-Date. The config's
     * output_date_format replaces it.
     */
    private String outputDateFormat = "MMM dd, yyyy";
    /**
     * Color string passed to Color.parseColor for the selected row's background. It is the accent
     * color unless the config's bg_color is non-empty.
     */
    private String highlightColor = "";
    /**
     * When true, the zipcode field is switched to plain text input, so letters can be typed as
     * well as digits.
     */
    private boolean textPincodeEnabled = false;
    // 0 = shipping, 1 = local delivery, 2 = store pickup
    public int selectedOption = 0;
    /**
     * Checkout parameters for the chosen date and location. Null means nothing has been chosen
     * yet, and validateSelection treats null as a missing choice for local delivery and store
     * pickup.
     */
    public JSONObject deliveryParams = null;
    Activity activity = null;
    Context context = null;
    /**
     * Kept so that only one progress dialog shows at a time and so that dismissProgressPopup can
     * close it.
     */
    private AlertDialog progressDialog;
    /**
     * Index into locations.locations of the chosen pickup location. A value of -1 means no
     * location has been chosen.
     */
    int selectedIndex = -1;

    /**
     * initViews runs here, so the activity's content view must already be inflated when this
     * helper is constructed.
     */
    public ZapietDeliveryHelper(Activity activity, Context context) {

        // Set before initViews so that the config's datetime_store_picker value, read during
        // initViews, can override it.
        this.datetimeStorePicker = true;
        this.activity = activity;
        this.context = context;
        initViews();
    }

    /**
     * Adds the chosen store's address keys to deliveryParams. It acts only for store pickup with a
     * location chosen.
     */
    private void addPickupLocationToJson() {
        try {
            if (selectedOption == 2) {

                if (this.selectedIndex == -1)
                    return;

                // The object is created only when null, so this call adds to keys that
                // saveDeliveryDate has just written instead of replacing them.
                if (deliveryParams == null)
                    deliveryParams = new JSONObject();

                DeliveryApi.PickupLocation selectedLocation = locations.locations.get(this.selectedIndex);

                deliveryParams.put("Pickup-Location-Company", selectedLocation.getName());
                deliveryParams.put("Pickup-Location-Address-Line-1", selectedLocation.getAddress());

                if (selectedLocation.getAddress2().length() > 0)
                    deliveryParams.put("Pickup-Location-Address-Line-2", selectedLocation.getAddress2());

                deliveryParams.put("Delivery-Location-Id", selectedLocation.getLocationId());
                deliveryParams.put("Pickup-Location-City", selectedLocation.getCity());
                deliveryParams.put("Pickup-Location-Postal-Code", selectedLocation.getPostalCode());
                deliveryParams.put("Pickup-Location-Country", selectedLocation.getCountry());


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the date text and hides the date, time and divider views. Nulling deliveryParams
     * means any earlier date or location choice has to be made again.
     */
    private void resetDateTimeViews(){
        LinearLayout dateTimeLinear = (LinearLayout) this.activity.findViewById(R.id.zapiet_date_time_linearlayout);
        EditText editText = (EditText) this.activity.findViewById(R.id.date_editText);
        LinearLayout time_layout = (LinearLayout) this.activity.findViewById(R.id.time_layout);
        FrameLayout second_divider = (FrameLayout) this.activity.findViewById(R.id.second_divider);
        editText.setText("");
        dateTimeLinear.setVisibility(View.GONE);
        second_divider.setVisibility(View.GONE);
        time_layout.setVisibility(View.GONE);
        this.deliveryParams=null;
    }

    /**
     * Returns early when a dialog is already showing, so repeated calls never stack dialogs. The
     * dialog is not cancelable, so it stays until dismissProgressPopup closes it.
     */
    private void showProgressPopup() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.template_progress_popup, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyDialogTheme);
            builder.setView(dialogView);
            builder.setCancelable(false);
            progressDialog = builder.create();
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the error text for the current option: configured static text first, with the string
     * resource as the fallback. For local delivery the text depends on whether a date is required.
     * For shipping the message stays empty, but validateSelection never calls this method for
     * shipping.
     */
    private void showErrorMessage() {
        try {

            String errorMsg = "";
            if (this.selectedOption == 1) {
                errorMsg = datetimeLocalDelivery ? AppSettings.getStaticTextOrDefault("static_key_zapiet_checkout_error_local_delivery", context.getResources().getString(R.string.invalid_zapiet_local_delivery_with_datetime_message)) : AppSettings.getStaticTextOrDefault("static_key_zapiet_checkout_error_zipcode", context.getResources().getString(R.string.invalid_zapiet_zipcode_message));
            } else if (this.selectedOption == 2) {
                errorMsg = AppSettings.getStaticTextOrDefault("static_key_zapiet_checkout_error_store_pickup", context.getResources().getString(R.string.invalid_zapiet_store_pickup_message));
            }
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.show(this.activity, "", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the delivery_options config into fields and view state. Everything sits in one try, so
     * a missing required key throws a JSONException, and every setting after that key keeps its
     * previous value.
     */
    private void loadDeliveryOptions() {

        try {

            // The accent color is set first so a highlight color exists even when the config has
            // no bg_color or parsing stops early.
            highlightColor = AppResources.accentColorAlt;

            LinearLayout zapietStorePickupLayout = (LinearLayout) activity.findViewById(R.id.zapiet_store_pickup_layout);
            LinearLayout zapietShippingLayout = (LinearLayout) activity.findViewById(R.id.zapiet_shipping_layout);
            LinearLayout zapietLocalDeliveryLayout = (LinearLayout) activity.findViewById(R.id.zapiet_local_delivery_layout);
            ImageView zapietShippingImage = (ImageView) activity.findViewById(R.id.zapiet_shipping_image);
            ImageView zapietLocalDeliveryImage = (ImageView) activity.findViewById(R.id.zapiet_local_delivery_image);
            ImageView zapietStorePickupImage = (ImageView) activity.findViewById(R.id.zapiet_store_pickup_image);
            LinearLayout zapiet_date_time_linearlayout = (LinearLayout) activity.findViewById(R.id.zapiet_date_time_linearlayout);

            LinearLayout dateLinear = (LinearLayout) activity.findViewById(R.id.date_linear);

            // Without a delivery_options block, every field keeps its default value and the layout
            // visibility is left as inflated.
            if (AppConfig.appConfigJson.has("delivery_options")) {

                // All six image keys are read with getString, so the images object must contain
                // every one of them.
                if (AppConfig.appConfigJson.getJSONObject("delivery_options").has("images")) {
                    JSONObject imagesJson = AppConfig.appConfigJson.getJSONObject("delivery_options").getJSONObject("images");
                    shippingImageOff = imagesJson.getString("shipping_off");
                    shippingImageOn = imagesJson.getString("shipping_on");
                    storePickupImageOff = imagesJson.getString("store_pickup_off");
                    storePickupImageOn = imagesJson.getString("store_pickup_on");
                    localDeliveryImageOff = imagesJson.getString("local_delivery_off");
                    localDeliveryImageOn = imagesJson.getString("local_delivery_on");
                }

                // The options object is read unconditionally, so the config must contain it
                // whenever delivery_options exists.
                JSONObject optionsJsonObject = AppConfig.appConfigJson.getJSONObject("delivery_options").getJSONObject("options");

                if (optionsJsonObject.has("datetime_store_picker"))
                    datetimeStorePicker = optionsJsonObject.getBoolean("datetime_store_picker");

                if (optionsJsonObject.has("datetime_local_delivery"))
                    datetimeLocalDelivery = optionsJsonObject.getBoolean("datetime_local_delivery");

                if (optionsJsonObject.has("storepickup_separate_page_enabled"))
                    storePickupSeparatePage = optionsJsonObject.getBoolean("storepickup_separate_page_enabled");

                // image_size is given in dp and converted to pixels. The three image views are
                // resized only when the result is positive.
                if (optionsJsonObject.has("image_size")) {
                    imageSize = AppUtils.dpToPx(optionsJsonObject.getInt("image_size"));
                    if(imageSize > 0) {
                        ViewGroup.LayoutParams params = zapietShippingImage.getLayoutParams();
                        params.height = imageSize;
                        params.width = imageSize;
                        zapietShippingImage.setLayoutParams(params);

                        params = zapietLocalDeliveryImage.getLayoutParams();
                        params.height = imageSize;
                        params.width = imageSize;
                        zapietLocalDeliveryImage.setLayoutParams(params);

                        params = zapietStorePickupImage.getLayoutParams();
                        params.height = imageSize;
                        params.width = imageSize;
                        zapietStorePickupImage.setLayoutParams(params);
                    }
                }

                // Falls back to 40dp when image_size is absent or converts to 0. The result is the
                // size used when loading images.
                if(imageSize == 0)
                    imageSize = AppUtils.dpToPx(40.0);

                // Each enabled flag shows or hides its option row. These three keys, together with
                // dark_mode, output_date_format, default and text_pincode_enabled, are required.
                if (optionsJsonObject.getBoolean("local_delivery_enabled"))
                    zapietLocalDeliveryLayout.setVisibility(View.VISIBLE);
                else
                    zapietLocalDeliveryLayout.setVisibility(View.GONE);

                if (optionsJsonObject.getBoolean("shipping_enabled"))
                    zapietShippingLayout.setVisibility(View.VISIBLE);
                else
                    zapietShippingLayout.setVisibility(View.GONE);

                if (optionsJsonObject.getBoolean("store_pickup_enabled"))
                    zapietStorePickupLayout.setVisibility(View.VISIBLE);
                else
                    zapietStorePickupLayout.setVisibility(View.GONE);

                darkMode = optionsJsonObject.getBoolean("dark_mode");

                outputDateFormat = optionsJsonObject.getString("output_date_format");

                // Only 0, 1 and 2 change the selection. Any other value leaves selectedOption at
                // its current value, which is 0 on a new helper.
                switch (optionsJsonObject.getInt("default")) {
                    case 0:
                        selectedOption = 0;
                        break;
                    case 1:
                        selectedOption = 1;
                        break;
                    case 2:
                        selectedOption = 2;
                        break;
                }


                // bg_color overrides the accent color only when it is present and non-empty.
                if (optionsJsonObject.has("bg_color") && optionsJsonObject.getString("bg_color").length() > 0)
                    highlightColor = optionsJsonObject.getString("bg_color");

                textPincodeEnabled = optionsJsonObject.getBoolean("text_pincode_enabled");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets up the option chooser, or hides it when delivery options are disabled.
     */
    private void initViews() {

        LinearLayout zapietChooseOptionLayout = (LinearLayout) activity.findViewById(R.id.zapiet_choose_delivery_option_layout);

        RelativeLayout zapietContainer = (RelativeLayout) activity.findViewById(R.id.zapietContainer);
        // When delivery options are disabled, only the two containers are hidden: no config is
        // read, no option is selected and no listeners are attached.
        if (AppConfig.deliveryOptionsEnabled) {

            zapietChooseOptionLayout.setVisibility(View.VISIBLE);
            zapietContainer.setVisibility(View.VISIBLE);

            LinearLayout zapietStorePickupLayout = (LinearLayout) activity.findViewById(R.id.zapiet_store_pickup_layout);
            LinearLayout zapietShippingLayout = (LinearLayout) activity.findViewById(R.id.zapiet_shipping_layout);
            LinearLayout zapietLocalDeliveryLayout = (LinearLayout) activity.findViewById(R.id.zapiet_local_delivery_layout);
            FontTextView zapietShippingText = (FontTextView) activity.findViewById(R.id.zapiet_shipping_text);
            FontTextView zapietLocalDeliveryText = (FontTextView) activity.findViewById(R.id.zapiet_local_delivery_text);
            FontTextView zapietStorePickupText = (FontTextView) activity.findViewById(R.id.zapiet_store_pickup_text);

            LinearLayout time_layout = (LinearLayout) activity.findViewById(R.id.time_layout);
            final EditText editText = (EditText) activity.findViewById(R.id.date_editText);

            zapietShippingText.setText(AppSettings.getStaticTextOrDefault("static_key_zapiet_shipping", context.getString(R.string.shipping_text)));
            zapietLocalDeliveryText.setText(AppSettings.getStaticTextOrDefault("static_key_zapiet_local_delivery", context.getString(R.string.delivery_slot_text)));
            zapietStorePickupText.setText(AppSettings.getStaticTextOrDefault("static_key_zapiet_store_pickup", context.getString(R.string.store_pickup_text)));

            // Config has to load before selectOption so that the default option, highlight color
            // and image URLs are already in place.
            this.loadDeliveryOptions();

            this.selectOption(this.selectedOption);

            // The calendar is captured once, so the date picker always opens on the date at which
            // this helper was built.
            final Calendar mCalendar = Calendar.getInstance();

            zapietShippingLayout.setOnClickListener(v -> ZapietDeliveryHelper.this.selectOption(0));

            zapietLocalDeliveryLayout.setOnClickListener(v -> ZapietDeliveryHelper.this.selectOption(1));

            zapietStorePickupLayout.setOnClickListener(v -> ZapietDeliveryHelper.this.selectOption(2));

            // One listener instance serves every picker opened from the date field. It receives
            // the date field and the time layout.
            final DatePickerDialog.OnDateSetListener date = new DatePickListener(ZapietDeliveryHelper.this, editText, time_layout);
            editText.setOnClickListener(view -> {
                try {

                    DatePickerDialog pickerDialog = new DatePickerDialog(context,
                            date, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                            mCalendar.get(Calendar.DAY_OF_MONTH));
                    // locations.date becomes the earliest date that can be picked. If locations is
                    // still null the dereference throws, the catch prints it, and no picker is
                    // shown.
                    if (ZapietDeliveryHelper.this.locations.date != null) {
                        Calendar calendarForDateLimit = Calendar.getInstance();
                        calendarForDateLimit.setTime(ZapietDeliveryHelper.this.locations.date);
                        pickerDialog.getDatePicker().setMinDate(calendarForDateLimit.getTimeInMillis());
                    }
                    pickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });

        } else {

            zapietChooseOptionLayout.setVisibility(View.GONE);
            zapietContainer.setVisibility(View.GONE);
        }

    }


    /**
     * Maps the chosen pickup location to an Address, putting the store's name into the apartment
     * field. It checks only selectedIndex, not selectedOption, and returns null when no location
     * is chosen.
     */
    public Address buildCheckoutLocation() {
        if (this.selectedIndex != -1) {
            Address loc = new Address();
            DeliveryApi.PickupLocation pickupLocation = locations.locations.get(this.selectedIndex);
            loc.setAddress1(pickupLocation.getAddress());
            loc.setAddress2(pickupLocation.getAddress2());
            loc.setCity(pickupLocation.getCity());
            loc.setCountry(pickupLocation.getCountry());
            loc.setState(pickupLocation.getState());
            loc.setZip(pickupLocation.getPostalCode());
            loc.setApartment(pickupLocation.getName());
            loc.setState(pickupLocation.getState());
            return loc;
        }
        return null;
    }

    /**
     * Decides whether checkout may continue. Shipping always passes, and any non-null
     * deliveryParams passes. With no parameters, store pickup fails. Local delivery fails when a
     * date is required, and otherwise fails unless the zipcode was verified. An exception also
     * lets the check pass.
     */
    public boolean validateSelection() {
        try {
            if (this.deliveryParams == null) {
                if (this.selectedOption == 2) {
                    this.showErrorMessage();
                    return false;
                } else if (this.selectedOption == 1) {

                    if(datetimeLocalDelivery){

                        this.showErrorMessage();
                        return false;
                    }

                    if(!this.zipcodeVerified){
                        this.showErrorMessage();
                        return false;
                    }

                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Closes the dialog opened by showProgressPopup. It does nothing when no dialog exists or the
     * dialog is already hidden.
     */
    final void dismissProgressPopup() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the location at selectedIndex. When the index is -1 or locations is null, the
     * exception is printed and null is returned.
     */
    DeliveryApi.PickupLocation getSelectedLocation() {
        DeliveryApi.PickupLocation selectedLocation = null;
        try
        {
            return locations.locations.get(this.selectedIndex);
        } catch(Exception e){
            e.printStackTrace();
        }
        return selectedLocation;
    }

    /**
     * Switches the UI to an option. It stores the option, hides the pickup summary, clears zipcode
     * and date state, then shows the views that option needs, highlights its row and reloads the
     * option images.
     */
    private void selectOption(int option) {
        this.selectedOption = option;
        ListView storeListView = (ListView) this.activity.findViewById(R.id.store_lists);
        LinearLayout dateTimeLinear = (LinearLayout) this.activity.findViewById(R.id.zapiet_date_time_linearlayout);
        LinearLayout zipcodeLayout = (LinearLayout) this.activity.findViewById(R.id.zapiet_zipcode_layout);
        EditText zipcodeEditText = (EditText) this.activity.findViewById(R.id.zapiet_zipcode_editText);
        LinearLayout zapietShippingLayout = (LinearLayout) this.activity.findViewById(R.id.zapiet_shipping_layout);
        LinearLayout zapietLocalDeliveryLayout = (LinearLayout) this.activity.findViewById(R.id.zapiet_local_delivery_layout);
        LinearLayout zapietStorePickupLayout = (LinearLayout) this.activity.findViewById(R.id.zapiet_store_pickup_layout);
        LinearLayout selectedPickupLocationLayout = (LinearLayout) activity.findViewById(R.id.selected_pickup_location_layout);
        selectedPickupLocationLayout.setVisibility(View.GONE);
        FrameLayout divider = (FrameLayout) this.activity.findViewById(R.id.divider);
        FrameLayout second_divider = (FrameLayout) this.activity.findViewById(R.id.second_divider);
        ImageView zapietShippingImage = (ImageView) activity.findViewById(R.id.zapiet_shipping_image);
        ImageView zapietLocalDeliveryImage = (ImageView) activity.findViewById(R.id.zapiet_local_delivery_image);
        ImageView zapietStorePickupImage = (ImageView) activity.findViewById(R.id.zapiet_store_pickup_image);
        FontTextView zapietShippingText = (FontTextView) activity.findViewById(R.id.zapiet_shipping_text);
        FontTextView zapietLocalDeliveryText = (FontTextView) activity.findViewById(R.id.zapiet_local_delivery_text);
        FontTextView zapietStorePickupText = (FontTextView) activity.findViewById(R.id.zapiet_store_pickup_text);

        // Covers the case where loadDeliveryOptions never ran or stopped early, so parseColor
        // below always gets a non-empty string.
        if(highlightColor.length() == 0)
            highlightColor = AppResources.accentColorAlt;

        // Clearing the zipcode text, the verified flag and the date views means switching options
        // always discards the earlier option's progress.
        zipcodeEditText.setText("");
        zipcodeVerified = false;
        resetDateTimeViews();

        if (this.selectedOption == 0) {
            dateTimeLinear.setVisibility(View.GONE);
            storeListView.setVisibility(View.GONE);
            zipcodeLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            second_divider.setVisibility(View.GONE);
            zapietShippingLayout.setBackgroundColor(Color.parseColor(this.highlightColor));
            zapietLocalDeliveryLayout.setBackgroundColor(Color.WHITE);
            zapietStorePickupLayout.setBackgroundColor(Color.WHITE);

            // In dark mode, text colors and tints are left as they are and only the backgrounds
            // change.
            if(!darkMode) {
                zapietShippingText.setTextColor(Color.WHITE);
                zapietLocalDeliveryText.setTextColor(Color.parseColor(AppResources.primaryTextColor));
                zapietStorePickupText.setTextColor(Color.parseColor(AppResources.primaryTextColor));
                zapietShippingImage.setColorFilter(Color.WHITE);
                zapietLocalDeliveryImage.setColorFilter(null);
                zapietStorePickupImage.setColorFilter(null);
            }

        } else if (this.selectedOption == 1) {

            divider.setVisibility(View.VISIBLE);
            zipcodeLayout.setVisibility(View.VISIBLE);
            second_divider.setVisibility(View.GONE);
            dateTimeLinear.setVisibility(View.GONE);
            storeListView.setVisibility(View.GONE);

            // Only switches to text input. With the flag off, the field keeps whatever input type
            // it already had.
            if(this.textPincodeEnabled)
                zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            // A new flag is created on each selection and shared with the editor listener.
            // onZipcodeSubmit sets it while a lookup is running, so repeated submits are ignored.
            final AtomicReference<Boolean> busy = new AtomicReference<>(false);

            zipcodeEditText.setOnEditorActionListener(new SearchEditorActionListener(ZapietDeliveryHelper.this, zipcodeEditText, busy, dateTimeLinear, second_divider));

            zapietShippingLayout.setBackgroundColor(Color.WHITE);
            zapietLocalDeliveryLayout.setBackgroundColor(Color.parseColor(this.highlightColor));
            zapietStorePickupLayout.setBackgroundColor(Color.WHITE);

            if(!darkMode) {
                zapietShippingText.setTextColor(Color.parseColor(AppResources.primaryTextColor));
                zapietLocalDeliveryText.setTextColor(Color.WHITE);
                zapietStorePickupText.setTextColor(Color.parseColor(AppResources.primaryTextColor));
                zapietShippingImage.setColorFilter(null);
                zapietLocalDeliveryImage.setColorFilter(Color.WHITE);
                zapietStorePickupImage.setColorFilter(null);
            }


        } else if (this.selectedOption == 2) {


            // In separate-page mode the store list activity is started and the inline list stays
            // hidden. The summary row is shown only if that activity's static selectedStoreIndex
            // already holds a choice.
            if(this.storePickupSeparatePage){

                storeListView.setVisibility(View.GONE);
                dateTimeLinear.setVisibility(View.GONE);
                zipcodeLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                second_divider.setVisibility(View.GONE);

                Intent intent = new Intent(context, StoreListActivity.class);
                context.startActivity(intent);

                zapietShippingLayout.setBackgroundColor(Color.WHITE);
                zapietLocalDeliveryLayout.setBackgroundColor(Color.WHITE);
                zapietStorePickupLayout.setBackgroundColor(Color.parseColor(this.highlightColor));

                if(StoreListActivity.selectedStoreIndex != -1)
                    selectedPickupLocationLayout.setVisibility(View.VISIBLE);
                else
                    selectedPickupLocationLayout.setVisibility(View.GONE);

                if(!darkMode) {
                    zapietShippingText.setTextColor(Color.parseColor(AppResources.primaryTextColor));
                    zapietLocalDeliveryText.setTextColor(Color.parseColor(AppResources.primaryTextColor));
                    zapietStorePickupText.setTextColor(Color.WHITE);
                    zapietShippingImage.setColorFilter(null);
                    zapietLocalDeliveryImage.setColorFilter(null);
                    zapietStorePickupImage.setColorFilter(Color.WHITE);
                }

            } else {

                storeListView.setVisibility(View.GONE);
                dateTimeLinear.setVisibility(View.GONE);
                zipcodeLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                second_divider.setVisibility(View.GONE);
                // The progress popup is shown before the fetch starts. StoreCallback receives the
                // list, the dividers and the option that was selected when the fetch began.
                showProgressPopup();
                DeliveryApi.fetchPickupOptions(new StoreCallback(ZapietDeliveryHelper.this, storeListView, divider, second_divider, selectedOption));
                storeListView.setOnItemClickListener(new LocationClickListener(ZapietDeliveryHelper.this, second_divider));
                zapietShippingLayout.setBackgroundColor(Color.WHITE);
                zapietLocalDeliveryLayout.setBackgroundColor(Color.WHITE);
                zapietStorePickupLayout.setBackgroundColor(Color.parseColor(this.highlightColor));

                if(!darkMode) {
                    zapietShippingText.setTextColor(Color.parseColor(AppResources.primaryTextColor));
                    zapietLocalDeliveryText.setTextColor(Color.parseColor(AppResources.primaryTextColor));
                    zapietStorePickupText.setTextColor(Color.WHITE);
                    zapietShippingImage.setColorFilter(null);
                    zapietLocalDeliveryImage.setColorFilter(null);
                    zapietStorePickupImage.setColorFilter(Color.WHITE);
                }
            }
        }

        // Images are refreshed last, after the colors, so the on image goes to the selected option
        // and off images go to the other two.
        loadOptionImages(this.selectedOption);

    }

    /**
     * This always builds a new JSONObject, so earlier values are dropped. addPickupLocationToJson
     * runs last, so for store pickup its Delivery-Location-Id replaces the one taken from
     * selectedDay.getLocationId().
     */
    void saveDeliveryDate(Date selectedDate, DeliveryApi.DeliveryDay selectedDay) {
        try {
            // The formatter is built before deliveryParams is replaced, so an invalid pattern
            // throws first and leaves the earlier parameters untouched.
            SimpleDateFormat format = new SimpleDateFormat(this.outputDateFormat);
            deliveryParams = new JSONObject();
            // methodName turns the option number into the Checkout-Method value.
            deliveryParams.put("Checkout-Method", DeliveryApi.methodName(this.selectedOption));
            deliveryParams.put("Delivery-Location-Id", selectedDay.getLocationId());
            deliveryParams.put("Delivery-Date", format.format(selectedDate));

            addPickupLocationToJson();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the time spinner with the day's time slots and selects the first one. It returns
     * false, with no spinner change, when the day has no times or when setup throws.
     */
    boolean isValidSlot(DeliveryApi.DeliveryDay selectedDay) {
        try {
            List<String> times = selectedDay.getTimes();
            if (times.size() == 0)
                return false;

            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, times);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            MaterialSpinner spinnerView = (MaterialSpinner) this.activity.findViewById(R.id.time_spinner);
            spinnerView.setAdapter(adapter);
            spinnerView.setSelection(0);
            adapter.notifyDataSetChanged();

            // The listener receives the same list as the adapter, so spinner positions map
            // directly onto times.
            spinnerView.setOnItemSelectedListener(new DeliveryTimeListener(ZapietDeliveryHelper.this, times));

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts a zipcode check when the field has text and no check is running. The date views are
     * reset first, so stale date state is cleared even when the field is empty.
     */
    public boolean onZipcodeSubmit(EditText zipcodeEditText, AtomicReference<Boolean> busy, LinearLayout time_linear, FrameLayout second_divider, TextView v, int actionId, KeyEvent event){
        resetDateTimeViews();
        if (zipcodeEditText.getText().length() == 0)
            return false;

        // A lookup is already running, so this submit is ignored until ZipcodeCallback receives
        // the busy flag back.
        if(busy.get())
            return false;

        // The flag is set before the request, so a second submit made while the request is in
        // flight is refused.
        showProgressPopup();
        busy.set(true);
        DeliveryApi.checkPincode(zipcodeEditText.getText().toString(), new ZipcodeCallback(ZapietDeliveryHelper.this, time_linear, second_divider, zipcodeEditText, busy));

        // Returning false means the editor action is not consumed, so the platform's default
        // handling of the key still runs.
        return false;
    }

    /**
     * Acts only for store pickup in separate-page mode with delivery options enabled. A null result or
     * index -1 hides the summary and leaves the selection unchanged.
     */
    public void showSelectedStore(DeliveryApi.DeliveryResult zapietResult, int locationIndex){

        try {
            if (this.selectedOption != 2 || !AppConfig.deliveryOptionsEnabled || !this.storePickupSeparatePage)
                return;

            FontTextView store_address1 = (FontTextView) activity.findViewById(R.id.store_address1);
            FontTextView store_address2 = (FontTextView) activity.findViewById(R.id.store_address2);
            FontTextView store_city = (FontTextView) activity.findViewById(R.id.store_city);
            FontTextView store_postal_code = (FontTextView) activity.findViewById(R.id.store_postal_code);
            FontTextView store_country = (FontTextView) activity.findViewById(R.id.store_country);
            LinearLayout selectedPickupLocationLayout = (LinearLayout) activity.findViewById(R.id.selected_pickup_location_layout);
            // The summary is hidden before it is filled, so a failure further down leaves it
            // hidden rather than showing stale data.
            selectedPickupLocationLayout.setVisibility(View.GONE);

            FontTextView change_text = (FontTextView) activity.findViewById(R.id.change_text);
            // The change link reopens the store list with FLAG_ACTIVITY_CLEAR_TOP and
            // FLAG_ACTIVITY_CLEAR_TASK set.
            change_text.setOnClickListener(v -> {
                Intent intent = new Intent(context , com.qualaro.robin.activity.StoreListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            });

            if(zapietResult == null || locationIndex == -1)
            {
                selectedPickupLocationLayout.setVisibility(View.GONE);
                return;
            }

            DeliveryApi.PickupLocation selectedStore = zapietResult.locations.get(locationIndex);
            selectedPickupLocationLayout.setVisibility(View.VISIBLE);
            store_address1.setText(selectedStore.getAddress());

            // When address line 2 is empty its line is hidden.
            if(selectedStore.getAddress2().isEmpty())
                store_address2.setVisibility(View.GONE);
            else
                store_address2.setVisibility(View.VISIBLE);

            store_address2.setText(selectedStore.getAddress2());
            String store_full_city_text = selectedStore.getCity();

            // The state is appended only when present. For example, city "Springfield" with state
            // "IL" shows as "Springfield, IL", and without a state just "Springfield".
            if(selectedStore.getState().length()>0)
                store_full_city_text = store_full_city_text+", "+selectedStore.getState();
            store_city.setText(store_full_city_text);

            store_postal_code.setText(selectedStore.getPostalCode());
            store_country.setText(selectedStore.getCountry());

            // Existing locations are kept. The index is then applied to this.locations, so when
            // both lists exist they must list stores in the same order.
            if(this.locations==null)
                this.locations = zapietResult;

            this.selectedIndex = locationIndex;
            // From here the chosen store goes through the same path as a pick from the inline
            // list: date reset, optional message, then calendar fetch or direct save.
            this.onLocationSelected(this.locations.locations.get(locationIndex));


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles a chosen pickup location. It clears the date state, shows the configured
     * confirmation text if there is one, then either fetches that location's calendar or writes
     * the location into deliveryParams at once.
     */
    void onLocationSelected(DeliveryApi.PickupLocation location) {

        LinearLayout zapiet_date_time_linearlayout = (LinearLayout) activity.findViewById(R.id.zapiet_date_time_linearlayout);
        resetDateTimeViews();

        // The dialog appears only when the static text is non-empty, so leaving it unset turns the
        // confirmation off.
        if(AppSettings.getStaticText("static_key_zapiet_pickup_location_selected").length() > 0) {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.show(activity, "",
                    AppSettings.getStaticText("static_key_zapiet_pickup_location_selected"));
        }

        // With date picking on, OptionsCallback receives the date and time container for the
        // fetched calendar. With it off, the container stays hidden and addPickupLocationToJson
        // creates deliveryParams with the address only.
        if(this.datetimeStorePicker) {
            try {
                DeliveryApi.fetchCalendar(location.locationId, new OptionsCallback(ZapietDeliveryHelper.this, zapiet_date_time_linearlayout));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            zapiet_date_time_linearlayout.setVisibility(View.GONE);
            addPickupLocationToJson();
        }

    }

    /**
     * Returns true on the first holiday string equal to date, after showing the blackout message
     * for local delivery or store pickup. The comparison is exact string equality, so date must
     * use the same format as the holiday entries. An empty holiday list returns false.
     */
    Boolean isHoliday(String date) {

        for (int i = 0; i < locations.holidays.size(); i++) {

            if (locations.holidays.get(i).equals(date)) {
                ConfirmDialog dialog = new ConfirmDialog();
                if(this.selectedOption == 1){
                    dialog.show(activity, context.getResources().getString(R.string.title_message_text), context.getResources().getString(R.string.local_delivery_blackout_error_message));
                } else if(this.selectedOption == 2){
                    dialog.show(activity, context.getResources().getString(R.string.title_message_text), context.getResources().getString(R.string.store_pickup_blackout_error_message));

                }
                return true;
            }
        }

        return false;
    }

    /**
     * Loads the on image for the selected option and the off images for the other two, each sized
     * to imageSize.
     */
    private void loadOptionImages(int option) {
        try {

            String localDeliveryImage = "";
            String shippingImage = "";
            String storePickupImage = "";

            final ImageView zapietShippingImage = (ImageView) activity.findViewById(R.id.zapiet_shipping_image);
            final ImageView zapietLocalDeliveryImage = (ImageView) activity.findViewById(R.id.zapiet_local_delivery_image);
            final ImageView zapietStorePickupImage = (ImageView) activity.findViewById(R.id.zapiet_store_pickup_image);
            Drawable placeHolderDrawableImage = AppUtils.getPlaceholder();

            // Options other than 0, 1 and 2 leave all three URLs empty, so nothing is loaded.
            if (option == 0) {
                shippingImage = this.shippingImageOn;
                localDeliveryImage = this.localDeliveryImageOff;
                storePickupImage = this.storePickupImageOff;
            } else if (option == 1) {
                shippingImage = this.shippingImageOff;
                localDeliveryImage = this.localDeliveryImageOn;
                storePickupImage = this.storePickupImageOff;
            } else if (option == 2) {
                shippingImage = this.shippingImageOff;
                localDeliveryImage = this.localDeliveryImageOff;
                storePickupImage = this.storePickupImageOn;
            }
            
            RequestOptions requestOptions;
            // An empty URL skips loading, so that view keeps whatever drawable it already shows.
            // DiskCacheStrategy.ALL caches both the source and the resized image, so switching
            // options back and forth reuses the cache.
            if(shippingImage.length() > 0){

                requestOptions = new RequestOptions()
                        .override(imageSize, imageSize)
                        .fitCenter()
                        .placeholder(placeHolderDrawableImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .centerInside()
                        .dontAnimate();

                Glide.with(context)
                        .load(shippingImage)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(requestOptions)
                        .into(zapietShippingImage);
            }
            
            if(localDeliveryImage.length() > 0){

                requestOptions  = new RequestOptions()
                        .override(imageSize, imageSize)
                        .fitCenter()
                        .placeholder(placeHolderDrawableImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .centerInside()
                        .dontAnimate();

                Glide.with(context)
                        .load(localDeliveryImage)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(requestOptions)
                        .into(zapietLocalDeliveryImage);
            }

            if(storePickupImage.length() > 0){

                requestOptions  = new RequestOptions()
                        .fitCenter()
                        .override(imageSize, imageSize)
                        .placeholder(placeHolderDrawableImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .centerInside()
                        .dontAnimate();

                Glide.with(context)
                        .load(storePickupImage)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(requestOptions)
                        .into(zapietStorePickupImage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

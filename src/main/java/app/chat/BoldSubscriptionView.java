/*
 * Drives the subscription panel on a product screen, using views that already exist in the given
 * activity's layout. The constructor binds those views, sets their labels and tints, then requests
 * the product's recurring-order settings with a SubscriptionCallback, which receives the response.
 * parseSubscriptionConfig builds the shared subscription field and fills both spinners. The radio
 * group and the prepay checkbox then change that field and call listener. A purchase leaves in one
 * of two ways: openCheckout posts a form built from subscription and the current Customer to
 * BrowserActivity, or startCheckout adds the items to the cart and hands off to
 * RecurringOrderCallback.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import app.cart.model.AppConfig;
import app.cart.model.Address;
import app.cart.model.AppResources;
import app.cart.model.CartItem;
import app.cart.model.Customer;
import app.net.cart.CartApi;
import app.product.json.StoreApi;

import com.mimowigs.R;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.widget.other.ConfirmDialog;
import com.qualaro.widget.other.FontTextView;
import com.qualaro.widget.other.RecursiveRadioGroup;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoldSubscriptionView extends com.akexorcist.localizationactivity.ui.LocalizationActivity {
    /**
     * Every view id looked up here must exist in the activity's current layout. The method ends by
     * starting the network load, so subscription stays null until the response has been parsed.
     */
    public BoldSubscriptionView(Activity activity, final Context context, final CartItem cartItem) {
        this.activity = activity;
        this.context = context;
        this.product = cartItem;
        this.lengthSpinner = (Spinner) activity.findViewById(R.id.spinner);
        this.frequencySpinner = (Spinner) activity.findViewById(R.id.spinner1);
        this.boldSubscriptionGroup = (RecursiveRadioGroup) activity.findViewById(R.id.bold_subscription_layout);
        this.subscriptionRadio = (RadioButton) activity.findViewById(R.id.subscription_radio_button);
        this.oneTimeRadio = (RadioButton) activity.findViewById(R.id.one_time_purchase_radio_button);
        this.giftCheckBox = (CheckBox) activity.findViewById(R.id.gifting_checkbox);
        this.prepayCheckBox = (CheckBox) activity.findViewById(R.id.prepay_checkbox);
        this.headerTitle = (FontTextView) activity.findViewById(R.id.header_boldsubs_title);
        this.oneTimeLayout = (FrameLayout) activity.findViewById(R.id.one_time_purchase_radio_button_layout);
        this.subscriptionTextContainer = (LinearLayout) activity.findViewById(R.id.subscription_text_container_layout);
        this.prepayContainer = (LinearLayout) activity.findViewById(R.id.prepay_container_layout);
        this.discountedPrepayPrice = (FontTextView) activity.findViewById(R.id.discounted_prepay_price_textview);
        this.subscriptionTitle = (FontTextView) activity.findViewById(R.id.subscription_title_textview);
        this.subscriptionLength = (FontTextView) activity.findViewById(R.id.subscription_length_textview);
        final LinearLayout spinnerContainer = (LinearLayout) activity.findViewById(R.id.spinner_container_layout);
        // Each label comes from a configured static text and falls back to a string resource, so
        // it is never left unset.
        String one_time_purchase = AppSettings.getStaticTextOrDefault(
                "static_key_bold_subscription_one_time_purchase",
                context.getString(R.string.one_time_purchase_text));
        this.oneTimeRadio.setText(one_time_purchase);

        String prePayText = AppSettings.getStaticTextOrDefault(
                "static_key_bold_subscription_prepay",
                context.getString(R.string.prepay_text));
        this.prepayCheckBox.setText(prePayText);

        String giftText = AppSettings.getStaticTextOrDefault(
                "static_key_bold_subscription_is_this_gift",
                context.getString(R.string.gifting_text));
        this.giftCheckBox.setText(giftText);

        // The header has no fallback and shows whatever getStaticText returns for its key.
        String headerTitle = AppSettings.getStaticText("static_key_bold_subscription_title");
        this.headerTitle.setText(headerTitle);

        // Switching to one-time purchase parks the current subscription so it can be restored later
        this.boldSubscriptionGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            // i is the id of the button that was just checked; any other id changes no state but
            // still notifies the listener.
            if (i == R.id.one_time_purchase_radio_button) {
                // If one-time is picked before parsing has finished, storedSubscription is still
                // null, so switching back to subscription leaves subscription null.
                storedSubscription = subscription;
                subscription = null;
                spinnerContainer.setVisibility(View.GONE);
            } else if (i == R.id.subscription_radio_button) {
                subscription = storedSubscription;
                spinnerContainer.setVisibility(View.VISIBLE);
            }
            // The listener is called without a null check, so its owner must assign it before the
            // user can toggle the group.
            this.listener.onSubscriptionChanged();
        });
        // Button tint lists need API 21, so on older devices the controls keep their default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The negated attribute matches the unchecked state, which is shown in dark gray; the
            // checked state uses the configured accent color.
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}, new int[]{Color.DKGRAY, Color.parseColor(AppResources.accentColorAlt)});
            this.oneTimeRadio.setButtonTintList(colorStateList);
            this.subscriptionRadio.setButtonTintList(colorStateList);
            this.prepayCheckBox.setButtonTintList(colorStateList);
            this.giftCheckBox.setButtonTintList(colorStateList);
        }
        loadSubscriptionInfo(cartItem);
    }

    /**
     * Returns a JSON object that holds the customer fields plus "url" and "post_data", where
     * post_data is a form-encoded body. Any exception, including a null subscription, makes it
     * return null, and openCheckout treats null as failure.
     */
    private JSONObject buildCheckoutData(CartItem cartItem) {
        try {
            JSONObject checkoutData = buildCustomerObject();
            if (checkoutData == null) {
                return null;
            }
            // shopName is shopUrl with ".myshopify.com" stripped, so a shop_url of
            // "demo.myshopify.com" gives a shopName of "demo".
            String url = "https://recurringcheckout.com/s/" + this.subscription.shopName
                    + "/checkout/recurring_product?shop_url=" + this.subscription.shopUrl;
            checkoutData.put("url", url);
            // Only the customer pairs appended at the end are URL-encoded; ids, tokens and
            // frequency text are appended as they are.
            String postData = "product_id[]=" + cartItem.getProductId();
            postData = postData + "&variant_id[]=" + AppUtils.formatId(cartItem.getVariantId());
            postData = postData + "&quantities[]=" + cartItem.getCartQuantity();
            postData = postData + "&quantity=" + cartItem.getCartQuantity();
            // Same rule as applySubscription: fixed-interval plans send frequencyNum, and the
            // others send totalRecurrences in this field.
            postData = this.subscription.fixedInterval ? postData + "&frequency_num=" + this.subscription.frequencyNum : postData + "&frequency_num=" + this.subscription.totalRecurrences;
            // The prepaid length id and the gift flag are sent only with prepay, so a checked gift
            // box has no effect unless prepay is selected.
            if (this.subscription.prepaidSelected) {
                postData = postData + "&is_prepaid=on";
                postData = postData + "&prepaid_length_id=" + this.subscription.selectedPrepaid.id;
                if (this.giftCheckBox.isChecked()) {
                    postData = postData + "&is_gift=on";
                }
            }
            postData = postData + "&frequency_type=" + this.subscription.frequencyTypeId;
            postData = postData + "&frequency_type_text=" + this.subscription.frequencyTypeText;
            // "ongoing" in any letter case is sent as an empty total_recurrences, meaning no fixed
            // end.
            if (this.subscription.totalRecurrences.equalsIgnoreCase("ongoing")) {
                postData = postData + "&total_recurrences=";
            } else {
                postData = postData + "&total_recurrences=" + this.subscription.totalRecurrences;
            }
            postData = postData + "&csrf_bold_token=" + this.subscription.csrfToken;
            postData = postData + "&group_id=" + this.subscription.groupId;
            // The customer query starts with "&" (or is empty), so it can be joined with no
            // separator.
            postData = postData + buildCustomerQuery();
            checkoutData.put("post_data", postData);
            return checkoutData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resets prepay whenever it is called: the box is unchecked and then hidden for "ongoing"
     * plans, or shown with fresh text for finite plans. If the box was checked, unchecking it
     * fires onPrepayChanged, which clears prepaidSelected and notifies the listener. Nothing
     * happens when prepay is unavailable, and a null subscription throws an exception that is
     * caught.
     */
    final void updatePrepayVisibility() {
        try {
            if (subscription.prepayAvailable) {
                if (subscription.totalRecurrences.equalsIgnoreCase("ongoing")) {
                    prepayCheckBox.setChecked(false);
                    prepayContainer.setVisibility(View.GONE);

                } else {
                    prepayCheckBox.setChecked(false);
                    prepayContainer.setVisibility(View.VISIBLE);
                    refreshPrepayText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs a frequency label shown in the spinner with the id that is sent; note that the
     * constructor takes the label first.
     */
    public class FrequencyType {
        String id;
        String label;

        FrequencyType(String label, String id) {
            this.label = label;
            this.id = id;
        }
    }

    /**
     * Every key is preset to "", so a guest still yields the full set of keys. A signed-in
     * customer overwrites the name and contact fields, and also the address fields when an address
     * exists. On an exception the method returns a fresh JSONObject with none of these keys.
     */
    static JSONObject buildCustomerObject() {
        try {
            boolean hasAddress = true;
            JSONObject customerObject = new JSONObject();
            customerObject.put("shopify_customer_id", "");
            customerObject.put("email", "");
            customerObject.put("address1", "");
            customerObject.put("address2", "");
            customerObject.put("city", "");
            customerObject.put("company", "");
            customerObject.put("country", "");
            customerObject.put("first_name", "");
            customerObject.put("last_name", "");
            customerObject.put("phone", "");
            customerObject.put("province", "");
            customerObject.put("zip", "");
            if (Customer.getCurrent() != null) {
                customerObject.put("shopify_customer_id", Customer.getCurrent().userId);
                customerObject.put("email", Customer.getCurrent().email);
                customerObject.put("first_name", Customer.getCurrent().firstName);
                customerObject.put("last_name", Customer.getCurrent().lastName);
                // There is no address only when there is no default address and the address list
                // is empty.
                if (Customer.getCurrent().defaultAddress == null && Customer.getCurrent().addresses.size() <= 0) {
                    hasAddress = false;
                }
                if (hasAddress) {
                    if (Customer.getCurrent().defaultAddress == null) {
                        // Side effect: the current customer's defaultAddress is set to the first
                        // saved address and stays set after this call.
                        Customer.getCurrent().defaultAddress = Customer.getCurrent().addresses.get(0);
                    }
                    Address address = Customer.getCurrent().defaultAddress;
                    customerObject.put("address1", address.getAddress1());
                    customerObject.put("address2", address.getAddress2());
                    customerObject.put("city", address.getCity());
                    customerObject.put("province", address.getState());
                    customerObject.put("country", address.getCountry());
                    customerObject.put("zip", address.getZip());
                    customerObject.put("phone", address.getPhone());
                    // The company field is filled from the address's apartment value.
                    customerObject.put("company", address.getApartment());
                }
            }
            return customerObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * This is the query-string form of buildCustomerObject, its values URL-encoded. Each pair starts
     * with "&" so it can be appended directly. It gives "" when there is no customer or on failure.
     */
    private static String buildCustomerQuery() {
        try {
            boolean hasAddress = true;
            String query = "";
            if (Customer.getCurrent() != null) {
                // URLEncoder throws on a null value, and the catch then returns "" for the whole
                // query, not just the pair that failed.
                query = query + "&shopify_customer_id=" + URLEncoder.encode(Customer.getCurrent().userId, "UTF-8");
                query = query + "&email=" + URLEncoder.encode(Customer.getCurrent().email, "UTF-8");
                query = query + "&first_name=" + URLEncoder.encode(Customer.getCurrent().firstName, "UTF-8");
                query = query + "&last_name=" + URLEncoder.encode(Customer.getCurrent().lastName, "UTF-8");
                if (Customer.getCurrent().defaultAddress == null && Customer.getCurrent().addresses.size() <= 0) {
                    hasAddress = false;
                }
                if (hasAddress) {
                    if (Customer.getCurrent().defaultAddress == null) {
                        // Same defaultAddress side effect as in buildCustomerObject, so whichever
                        // method runs first sets it.
                        Customer.getCurrent().defaultAddress = Customer.getCurrent().addresses.get(0);
                    }
                    query = query + "&address1=" + URLEncoder.encode(Customer.getCurrent().defaultAddress.getAddress1(), "UTF-8");
                    query = query + "&address2=" + URLEncoder.encode(Customer.getCurrent().defaultAddress.getAddress2(), "UTF-8");
                    query = query + "&city=" + URLEncoder.encode(Customer.getCurrent().defaultAddress.getCity(), "UTF-8");
                    query = query + "&province=" + URLEncoder.encode(Customer.getCurrent().defaultAddress.getState(), "UTF-8");
                    query = query + "&country=" + URLEncoder.encode(Customer.getCurrent().defaultAddress.getCountry(), "UTF-8");
                    query = query + "&zip=" + URLEncoder.encode(Customer.getCurrent().defaultAddress.getZip(), "UTF-8");
                    query = query + "&phone=" + URLEncoder.encode(Customer.getCurrent().defaultAddress.getPhone(), "UTF-8");
                    query = query + "&company=" + URLEncoder.encode(Customer.getCurrent().defaultAddress.getApartment(), "UTF-8");
                }
            }
            return query;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Does nothing until a subscription exists. Each call registers the checkbox listeners again,
     * replacing the earlier ones. The discount math uses product.price: a price of 20 with a 10
     * discount gives 20 - 20*10/100 = 18.
     */
    final void refreshPrepayText() {
        try {
            if (this.subscription == null) {
                return;
            }
            if (this.subscription.prepayAvailable) {
                this.prepayContainer.setVisibility(View.VISIBLE);
                this.prepayCheckBox.setOnCheckedChangeListener((button, isChecked) -> onPrepayChanged(isChecked, this.product));

                // The gift listener only logs; the gift choice is read straight from the checkbox
                // in buildCheckoutData.
                this.giftCheckBox.setOnCheckedChangeListener((button, isChecked) -> Log.d("Gift", "" + isChecked));
                float discountedPrice = product.price - product.price
                        * subscription.selectedPrepaid.discount / 100.0F;

                String prepayText = AppSettings.getStaticTextOrDefault(
                        "static_key_bold_subscription_prepay",
                        context.getString(R.string.prepay_text));
                // Both {{percentage}} and {{discount}} take the raw float, so a discount of 10 is
                // shown as "10.0".
                prepayText = prepayText.replace(
                        "{{percentage}}",
                        "" + subscription.selectedPrepaid.discount);
                prepayText = prepayText.replace(
                        "{{discount}}",
                        "" + subscription.selectedPrepaid.discount);
                // {{amount}} and {{decimal_amount}} receive the same price, formatted with the
                // flag set to true and false respectively.
                prepayText = prepayText.replace(
                        "{{amount}}",
                        PriceFormatter.formatPrice(discountedPrice, true));
                prepayText = prepayText.replace(
                        "{{decimal_amount}}",
                        PriceFormatter.formatPrice(discountedPrice, false));
                this.prepayCheckBox.setText(prepayText);
            } else {
                // Unchecking a checked box fires onPrepayChanged(false), which hides the gift box
                // and the prepay price.
                prepayCheckBox.setChecked(false);
                prepayContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only while a subscription is active and either the plan is in single_product mode or
     * prepay is chosen; one-time purchase and an unloaded config both give false.
     */
    public boolean hasSubscription() {
        try {
            if (subscription != null) {
                if (subscription.singleProduct || subscription.prepaidSelected) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Dismisses the static progress dialog opened by startCheckout; RecurringOrderCallback uses it
     * on error.
     */
    static void hideProgress(Activity activity) {
        dismissProgress(activity);
    }

    /**
     * Called after the purchase-type radio changes and after the prepay box is toggled.
     */
    public interface OnSubscriptionChangeListener {
        void onSubscriptionChanged();
    }

    /**
     * length keeps the text from the response; onPrepayChanged parses it as an int, so a
     * non-numeric length stops that method's price display.
     */
    public static class PrepaidLength {
        String length = "";
        String id = "";
        float discount = 0;
    }

    /**
     * parseSubscriptionConfig fills most of these fields from the response. It never sets
     * totalRecurrences or selectedPrepaid, which start as "" and an empty PrepaidLength with
     * discount 0. The Boolean fields start as false rather than null, so unboxing them in
     * hasSubscription and elsewhere does not fail.
     */
    public static class SubscriptionConfig {
        Boolean subscriptionOnly = false;
        float discountPercentage = 0;
        float discountedPrice = 0;
        Boolean fixedInterval = true;
        public Boolean singleProduct = false;
        public Boolean prepaidSelected = false;
        public Boolean preOrder = false;
        Boolean prepayAvailable = false;
        Boolean enableIsGift = false;
        Boolean showGiftOption = false;
        String csrfToken = "";
        String groupId = "";
        String shopUrl = "";
        String shopName = "";
        String description = "";
        String frequencyTypeId = "";
        String frequencyTypeText = "";
        String frequencyNum = "";
        String totalRecurrences = "";
        PrepaidLength selectedPrepaid = new PrepaidLength();
        List<PrepaidLength> prepaidLengths = new ArrayList<>();
    }

    private Spinner lengthSpinner;
    private Spinner frequencySpinner;
    RecursiveRadioGroup boldSubscriptionGroup;
    RadioButton subscriptionRadio, oneTimeRadio;
    private CheckBox giftCheckBox;
    private CheckBox prepayCheckBox;
    private FontTextView headerTitle;
    FrameLayout oneTimeLayout;
    LinearLayout subscriptionTextContainer;
    private Activity activity = null;
    private Context context = null;
    /**
     * Holds the config while one-time purchase is selected; after a parse it refers to the same
     * object as subscription.
     */
    private SubscriptionConfig storedSubscription = null;
    /**
     * null means one-time purchase is selected or no config has been parsed; most methods check
     * this or catch the resulting exception.
     */
    public SubscriptionConfig subscription = null;
    public OnSubscriptionChangeListener listener;
    private CartItem product = null;
    private LinearLayout prepayContainer;
    private FontTextView discountedPrepayPrice;
    FontTextView subscriptionTitle, subscriptionLength;

    /**
     * Returns false when the form data cannot be built or an extra cannot be read. Only the url
     * and the post_data string reach BrowserActivity, so customer details travel only inside
     * post_data's query form.
     */
    public boolean openCheckout(CartItem cartItem) {
        try {
            JSONObject checkoutData = buildCheckoutData(cartItem);
            if (checkoutData != null) {
                String url = checkoutData.getString("url");
                checkoutData.remove("url");
                Intent intent = new Intent(this.context, BrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("screenName", "");
                intent.putExtra("should_post_url", true);
                intent.putExtra("post_data", checkoutData.getString("post_data"));
                this.context.startActivity(intent);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The listener is notified before the views are updated. The prepay total is the discounted
     * unit price, rounded by roundPrice, times the prepaid length: a price of 20, a discount of 10
     * and a length of 3 give roundPrice(18) * 3. When the discount is 0, the price label is made
     * visible but keeps its earlier text.
     */
    private void onPrepayChanged(Boolean isChecked, CartItem cartItem) {
        try {
            subscription.prepaidSelected = isChecked;
            this.listener.onSubscriptionChanged();
            if (isChecked) {
                if (subscription.enableIsGift) {
                    giftCheckBox.setVisibility(View.VISIBLE);
                }
                discountedPrepayPrice.setVisibility(View.VISIBLE);
                if (subscription.selectedPrepaid.discount > 0) {
                    // A non-numeric length throws NumberFormatException here, which is caught
                    // after prepaidSelected has already changed.
                    int length = Integer.parseInt(subscription.selectedPrepaid.length);
                    float discountedPrice = cartItem.price - cartItem.price
                            * subscription.selectedPrepaid.discount / 100.0F;
                    float total = PriceFormatter.roundPrice(discountedPrice) * length;
                    if (total > 0) {
                        // The total's format follows the configured prepay text: if it uses
                        // {{decimal_amount}}, the total uses the same flag as that placeholder in
                        // refreshPrepayText.
                        if (AppSettings.getStaticTextOrDefault("static_key_bold_subscription_prepay", context.getString(R.string.prepay_text)).contains("{{decimal_amount}}")) {
                            discountedPrepayPrice.setText(PriceFormatter.formatPrice(total, false));
                        } else {
                            discountedPrepayPrice.setText(PriceFormatter.formatPrice(total, true));
                        }
                        discountedPrepayPrice.setVisibility(View.VISIBLE);
                    } else {
                        discountedPrepayPrice.setVisibility(View.GONE);
                    }
                }
            } else {
                giftCheckBox.setVisibility(View.GONE);
                discountedPrepayPrice.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like openCheckout, but the post body comes from the "body" key. The caller's object is
     * changed, because "url" is removed from it. A null request, or a missing key, opens nothing.
     */
    static void openBrowser(Context context, JSONObject requestBody) {
        if (requestBody != null) {
            try {
                String url = requestBody.getString("url");
                requestBody.remove("url");
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("screenName", "");
                intent.putExtra("should_post_url", true);
                intent.putExtra("post_data", requestBody.getString("body"));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so the static startCheckout and hideProgress can reach the dialog without an
     * instance; each showProgress call replaces the reference.
     */
    private static AlertDialog progressDialog;

    private static void dismissProgress(Activity activity) {
        try {
            // Dismisses only a dialog that is still showing, so calling this more than once is
            // harmless.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled by the user and stays up until dismissProgress runs.
     */
    private static void showProgress(Activity activity) {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View progressLayout = inflater.inflate(R.layout.template_progress_popup, null, false);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
            alertDialog.setView(progressLayout);
            alertDialog.setCancelable(false);
            progressDialog = alertDialog.create();
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces subscription with a new config read from the response's "data" object, filling the
     * length list, then the frequency types, then the scalar fields. A missing key throws an
     * exception that is caught, which skips every later step: subscription stays partly filled and
     * storedSubscription keeps its old value.
     */
    void parseSubscriptionConfig(JSONObject response) {
        try {
            subscription = new SubscriptionConfig();
            ArrayList<String> lengthList = new ArrayList<>();
            JSONObject dataObject = response.getJSONObject("data");
            JSONArray lengths = dataObject.getJSONObject("limited_subscription").getJSONArray("lengths");
            for (int i = 0; i < lengths.length(); i++) {
                String lengthValue = lengths.get(i).toString();
                lengthList.add(lengthValue);
                PrepaidLength prepaidLength = new PrepaidLength();
                prepaidLength.length = lengthValue;
                // resolvePrepaidLength runs twice for each length, and each call scans the prepaid
                // list again and resets the prepayAvailable and enableIsGift flags.
                prepaidLength.discount = resolvePrepaidLength(dataObject, prepaidLength).discount;
                prepaidLength.id = resolvePrepaidLength(dataObject, prepaidLength).id;
                subscription.prepaidLengths.add(prepaidLength);
            }

            ArrayAdapter<String> lengthAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, lengthList);
            lengthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            lengthSpinner.setAdapter(lengthAdapter);
            lengthSpinner.setOnItemSelectedListener(new PlanSpinnerListener(this));

            List<FrequencyType> frequencyTypesList = new ArrayList<>();
            ArrayList<String> frequencyTypeLabels = new ArrayList<>();

            JSONArray frequencyTypes = dataObject.getJSONArray("frequency_type");
            for (int i = 0; i < frequencyTypes.length(); i++) {
                String frequencyTypeTranslation = frequencyTypes.getJSONObject(i).getString("frequency_type_translation");
                String frequencyTypeId = frequencyTypes.getJSONObject(i).getString("frequency_type_id");
                frequencyTypesList.add(new FrequencyType(frequencyTypeTranslation, frequencyTypeId));
                frequencyTypeLabels.add(frequencyTypeTranslation);
            }

            ArrayAdapter<String> frequencyAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, frequencyTypeLabels);
            frequencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            frequencySpinner.setAdapter(frequencyAdapter);
            frequencySpinner.setOnItemSelectedListener(new FrequencySpinnerListener(this, frequencyTypesList));
            // The first frequency type is the default, so frequencyTypeId is set even if the user
            // never touches the spinner; with an empty list both fields stay "".
            if (frequencyTypesList.size() > 0) {
                subscription.frequencyTypeId = frequencyTypesList.get(0).id;
                subscription.frequencyTypeText = frequencyTypesList.get(0).label;
            }

            subscription.discountPercentage = (float) dataObject.getDouble("discount_percentage");
            subscription.subscriptionOnly = dataObject.getBoolean("subscription_only");
            subscription.csrfToken = dataObject.getString("csrf_token");
            subscription.shopUrl = dataObject.getString("shop_url");
            subscription.shopName = subscription.shopUrl.replace(".myshopify.com", "");
            subscription.frequencyNum = dataObject.getString("frequency_num");
            subscription.groupId = dataObject.getString("group_id");
            subscription.fixedInterval = dataObject.getBoolean("fixed_interval");
            subscription.singleProduct = dataObject.getJSONObject("recurring_mode").getBoolean("single_product");
            // vjr_pre_order is optional; when it is absent, preOrder stays false.
            if (dataObject.has("vjr_pre_order")) {
                subscription.preOrder = dataObject.getBoolean("vjr_pre_order");
            }
            // Both fields point to the same object, so changes made while subscribed survive a
            // switch to one-time and back.
            storedSubscription = subscription;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Finds the prepaid entry (discount and id) matching the given length
    private PrepaidLength resolvePrepaidLength(JSONObject dataObject, PrepaidLength prepaidLength) {
        // Returns an empty PrepaidLength (discount 0, id "") when "prepaid" is absent or no entry
        // matches. When "prepaid" is not an object, it returns the argument itself. Lengths are
        // compared as strings, ignoring letter case.
        PrepaidLength prepaidLen = new PrepaidLength();
        try {
            if (dataObject.has("prepaid")) {
                try {
                    // Any other type under "prepaid" turns both prepay and gifting off.
                    if (dataObject.get("prepaid") instanceof JSONObject) {
                        subscription.prepayAvailable = true;
                        JSONObject prepaidObj = dataObject.getJSONObject("prepaid");
                        for (int i = 0; i < prepaidObj.getJSONArray("lengths").length(); i++) {
                            JSONObject lengthObj = (JSONObject) prepaidObj.getJSONArray("lengths").get(i);
                            if (lengthObj.getString("length").equalsIgnoreCase(prepaidLength.length)) {
                                prepaidLen.discount = (float) lengthObj.getDouble("discount");
                                prepaidLen.length = lengthObj.getString("length");
                                prepaidLen.id = lengthObj.getString("id");
                                break;
                            }
                        }
                        subscription.enableIsGift = prepaidObj.getBoolean("enable_is_gift");
                    } else {
                        subscription.prepayAvailable = false;
                        subscription.enableIsGift = false;
                        prepaidLen = prepaidLength;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prepaidLen;
    }

    /**
     * Shows a progress indicator through ConfirmDialog, which is separate from this class's own
     * progressDialog. Tags and product type are URL-encoded, but the ids are not; a null tag list
     * or options text throws before the request is sent.
     */
    private void loadSubscriptionInfo(CartItem cartItem) {
        ConfirmDialog.showProgress(this.context);
        String variantId = AppUtils.formatId(cartItem.variantId);
        String productId = cartItem.getProductId();
        String tagList = cartItem.tagList;
        // optionsText is sent as the product_type parameter.
        String productType = cartItem.optionsText;
        try {
            StoreApi.fetchJson(
                    AppResources.apiBaseUrl +
                            "/get_recurring_order_info?appid=" +
                            AppResources.appId + "&product_id="
                            + productId + "&variant_id=" + variantId + "&tags=" + URLEncoder.encode(tagList, "UTF-8")
                            + "&product_type=" + URLEncoder.encode(productType, "UTF-8"),
                    new SubscriptionCallback(this, cartItem));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the active subscription into the cart item's metadata, creating the metadata object
     * if needed, and returns it. With no subscription the metadata is left unchanged and may be
     * null. The csrf_token key written here is what hasCsrfToken and RecurringOrderCallback look
     * for.
     */
    public JSONObject applySubscription(CartItem cartItem) {
        try {
            if (subscription != null) {
                if (cartItem.metadata == null) {
                    cartItem.metadata = new JSONObject();
                }
                String recurrences = this.subscription.fixedInterval ? this.subscription.frequencyNum : this.subscription.totalRecurrences;
                cartItem.metadata.put("frequency_num", recurrences);
                cartItem.metadata.put("frequency_type", this.subscription.frequencyTypeId);
                cartItem.metadata.put("frequency_type_text", this.subscription.frequencyTypeText);
                cartItem.metadata.put("group_id", this.subscription.groupId);
                if (this.subscription.totalRecurrences.equalsIgnoreCase("ongoing")) {
                    cartItem.metadata.put("total_recurrences", "");
                } else {
                    cartItem.metadata.put("total_recurrences", this.subscription.totalRecurrences);
                }
                cartItem.metadata.put("_ro_discount_percentage", this.subscription.discountPercentage);
                // Stored as the discounted price times 100, so 18.0 becomes 1800.0.
                cartItem.metadata.put("_ro_unformatted_price", this.subscription.discountedPrice * 100.0F);
                cartItem.metadata.put("discounted_price", PriceFormatter.formatPrice(this.subscription.discountedPrice, true));
                cartItem.metadata.put("csrf_token", this.subscription.csrfToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cartItem.metadata;
    }

    /**
     * False whenever the feature is disabled; otherwise true as soon as any item's metadata has a
     * csrf_token. An item with null metadata throws, and the catch skips that item.
     */
    public static boolean hasCsrfToken(List<CartItem> cartItems) {
        if (!AppConfig.boldSubscriptionEnabled) {
            return false;
        }
        for (CartItem cartItem : cartItems) {
            try {
                if (cartItem.metadata.has("csrf_token")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Shows the static progress dialog before the cart request. RecurringOrderCallback carries the
     * flow on, and its onError path dismisses the dialog.
     */
    public static void startCheckout(Context context, Activity activity, List<CartItem> itemList) {
        try {
            showProgress(activity);
            CartApi.addItemsToCart(context, itemList, new RecurringOrderCallback(itemList, activity, context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

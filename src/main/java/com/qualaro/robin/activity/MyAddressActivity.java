package com.qualaro.robin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.adapters.GatewayAdapter;
import app.adapters.OrderSummaryAdapter;
import app.cart.model.Address;
import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Cart;
import app.cart.model.CartExtra;
import app.cart.model.Customer;
import app.cart.model.PaymentGateway;
import app.checkout.zapiet.DeliveryApi;
import app.checkout.zapiet.ZapietDeliveryHelper;
import app.net.cart.AddressManager;
import app.net.cart.CartApi;
import app.net.cart.CheckoutService;
import app.net.cart.ShippingRateService;
import app.product.json.ResultCallback;

import com.mimowigs.R;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.widget.other.ConfirmDialog;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Native checkout of the cart in AppConfig.getSelectedCoupon(): the customer's addresses (one is
 * the shipping address), the Zapiet delivery options, then the storefront checkout with its
 * shipping rate, discount code, gift card, order summary and payment gateways.
 */
public class MyAddressActivity extends com.akexorcist.localizationactivity.ui.LocalizationActivity {
    /**
     * Same order as the values array in editAddress; the two must stay aligned index by index.
     */
    static final int[] ADDRESS_FIELDS = {R.id.first_name_edittext, R.id.last_name_edittext, R.id.address1_edittext,
            R.id.address2_edittext, R.id.city_edittext, R.id.state_edittext, R.id.zip_edittext, R.id.country_edittext, R.id.phone_edittext};
    ZapietDeliveryHelper zapietHelper;
    Cart cart;
    Address selectedAddress;
    Address editedAddress;
    RadioGroup addressGroup;
    LinearLayout addressForm;
    /**
     * Shared by the discount, gift card and shipping-rate steps, each of which only refreshes the
     * total.
     */
    final ResultCallback<Cart> checkoutStep = new UiCallback<Cart>() {
        void done(Cart result) {
            showTotal();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        cart = AppConfig.getSelectedCoupon();
        addressGroup = findViewById(R.id.address_group);
        addressForm = findViewById(R.id.address_form_layout);
        // Shown before the Zapiet helper is made; it needs only the customer's addresses.
        showAddresses();
        zapietHelper = new ZapietDeliveryHelper(this, this);
        // Logs the customer in on the store website with cookies on, so the web cart that
        // DeliveryApi.refreshCart rebuilds for Zapiet is one session.
        CartApi.legacyLogin(this);
        // Flags of the store's cart page: disable_shipping_method and hide_couponcode_box.
        if (AppResources.enableNotificationsAll)
            findViewById(R.id.shipping_rates_group).setVisibility(View.GONE);
        if (AppResources.enableWebView)
            findViewById(R.id.coupon_layout).setVisibility(View.GONE);

        findViewById(R.id.add_address_button).setOnClickListener(v -> editAddress(null));
        findViewById(R.id.edit_address_button).setOnClickListener(v -> editAddress(selectedAddress));
        findViewById(R.id.delete_address_button).setOnClickListener(v -> deleteAddress());
        findViewById(R.id.save_address_button).setOnClickListener(v -> saveAddress());
        findViewById(R.id.continue_button).setOnClickListener(v -> startCheckout());
        findViewById(R.id.apply_discount_button).setOnClickListener(v -> {
            ConfirmDialog.showProgress(this);
            CheckoutService.applyDiscount(textOf(R.id.discount_edittext), cart, checkoutStep);
        });
        findViewById(R.id.remove_discount_button).setOnClickListener(v -> {
            ConfirmDialog.showProgress(this);
            CheckoutService.removeDiscount(cart, checkoutStep);
        });
        findViewById(R.id.apply_gift_card_button).setOnClickListener(v -> {
            ConfirmDialog.showProgress(this);
            CheckoutService.applyGiftCard(textOf(R.id.gift_card_edittext), cart, checkoutStep);
        });
    }

    @Override
    protected void onResume() {
        // Also runs right after onCreate, so the helper already exists here, and again on return
        // from the store list.
        super.onResume();
        // The store chosen on the separate store list page, if that page is used.
        zapietHelper.showSelectedStore(StoreListActivity.zapietResult, StoreListActivity.selectedStoreIndex);
    }

    String textOf(int id) {
        // Trimmed, so surrounding spaces are not sent.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    /**
     * One radio button per address; the checked one is the shipping address (the first one until
     * another is chosen).
     */
    void showAddresses() {
        List<Address> addresses = Customer.getCurrent().addresses;
        // On first show, or after the selected address is deleted, the selection falls back to the
        // first address, or to none.
        if (!addresses.contains(selectedAddress))
            selectedAddress = addresses.isEmpty() ? null : addresses.get(0);
        addressGroup.removeAllViews();
        for (final Address address : addresses) {
            RadioButton button = new RadioButton(this);
            button.setText(address.getFullName() + "\n" + address.getAddress1() + " " + address.getAddress2() + "\n"
                    + address.getCity() + ", " + address.getState() + " " + address.getZip() + ", " + address.getCountry());
            // Tapping sets the shipping address directly; the group has no change listener of its
            // own.
            button.setOnClickListener(v -> selectedAddress = address);
            addressGroup.addView(button);
            button.setChecked(address == selectedAddress);
        }
    }

    /**
     * Opens the form filled from the address, or empty for a new one (null).
     */
    void editAddress(Address address) {
        // Remembered so saveAddress knows whether to create or to update.
        editedAddress = address;
        // A blank Address fills the form for a new one.
        Address shown = address == null ? new Address() : address;
        String[] values = {shown.getFirstName(), shown.getLastName(), shown.getAddress1(), shown.getAddress2(),
                shown.getCity(), shown.getState(), shown.getZip(), shown.getCountry(), shown.getPhone()};
        for (int i = 0; i < ADDRESS_FIELDS.length; i++)
            ((EditText) findViewById(ADDRESS_FIELDS[i])).setText(values[i]);
        addressForm.setVisibility(View.VISIBLE);
    }

    void saveAddress() {
        // A fresh object, so the shown address is untouched until the server answers.
        Address address = new Address();
        address.setFirstName(textOf(R.id.first_name_edittext));
        address.setLastName(textOf(R.id.last_name_edittext));
        address.setAddress1(textOf(R.id.address1_edittext));
        address.setAddress2(textOf(R.id.address2_edittext));
        address.setCity(textOf(R.id.city_edittext));
        address.setState(textOf(R.id.state_edittext));
        address.setZip(textOf(R.id.zip_edittext));
        address.setCountry(textOf(R.id.country_edittext));
        address.setPhone(textOf(R.id.phone_edittext));
        // Captured now, because editedAddress may change before the reply arrives.
        final Address replaced = editedAddress;
        ResultCallback<Address> saved = new UiCallback<Address>() {
            void done(Address result) {
                List<Address> addresses = Customer.getCurrent().addresses;
                // An edited address replaces the original in place, which keeps the list order.
                if (replaced == null)
                    addresses.add(result);
                else
                    addresses.set(addresses.indexOf(replaced), result);
                // The saved address becomes the shipping address.
                selectedAddress = result;
                addressForm.setVisibility(View.GONE);
                showAddresses();
            }
        };
        ConfirmDialog.showProgress(this);
        if (replaced == null) {
            AddressManager.create(address, saved);
        } else {
            // The update carries the original's id, which the form does not hold.
            address.setAddressId(replaced.getAddressId());
            AddressManager.update(address, saved);
        }
    }

    void deleteAddress() {
        final Address deleted = selectedAddress;
        // With no address selected, which means none exist, there is nothing to delete.
        if (deleted == null)
            return;
        ConfirmDialog.showProgress(this);
        AddressManager.delete(deleted.getAddressId(), new UiCallback<String>() {
            void done(String deletedId) {
                // Removed from the local list only after the server confirms.
                Customer.getCurrent().addresses.remove(deleted);
                showAddresses();
            }
        });
    }

    /**
     * The delivery choice must be complete; store pickup ships to the pickup store. The delivery
     * choice goes on the checkout as its attributes, and Zapiet is told of pickup or delivery
     * through the store's web cart before the checkout is created.
     */
    void startCheckout() {
        // An incomplete delivery choice stops the checkout here.
        if (!zapietHelper.validateSelection())
            return;
        // Option 2 uses the location the helper builds instead of the chosen address.
        Address address = zapietHelper.selectedOption == 2 ? zapietHelper.buildCheckoutLocation() : selectedAddress;
        if (address == null) {
            showError(getString(R.string.choose_address_message));
            return;
        }
        cart.setType(address);
        // Metadata is replaced only when the helper has delivery params.
        if (zapietHelper.deliveryParams != null)
            cart.metadata = zapietHelper.deliveryParams;
        // Option 0 creates the checkout at once. Any other option updates the web cart first.
        if (zapietHelper.selectedOption == 0) {
            createCheckout();
        } else {
            ConfirmDialog.showProgress(this);
            DeliveryApi.refreshCart(zapietHelper, cart.items, new UiCallback<String>() {
                void done(String cartToken) {
                    // The cart token is not used; only the order matters: web cart first, then
                    // checkout.
                    createCheckout();
                }
            });
        }
    }

    void createCheckout() {
        // Shown again because the refreshCart reply has already hidden it.
        ConfirmDialog.showProgress(this);
        CheckoutService.createCheckout(cart, new UiCallback<Cart>() {
            void done(Cart result) {
                findViewById(R.id.checkout_layout).setVisibility(View.VISIBLE);
                showTotal();
                OrderSummaryAdapter summaryAdapter = new OrderSummaryAdapter(MyAddressActivity.this);
                summaryAdapter.setItems(cart.items);
                ListView summaryList = findViewById(R.id.order_summary_list);
                summaryList.setAdapter(summaryAdapter);
                AppUtils.adjustListViewHeight(summaryList);
                ListView gatewayList = findViewById(R.id.gateway_list);
                // Gateways need the order id, so they are built only once the checkout exists.
                gatewayList.setAdapter(new GatewayAdapter(MyAddressActivity.this, paymentGateways()));
                AppUtils.adjustListViewHeight(gatewayList);
                // With shipping methods disabled, no rates are fetched, which matches the hidden
                // rate group.
                if (!AppResources.enableNotificationsAll)
                    ShippingRateService.fetchShippingRates(cart.checkoutId, new UiCallback<List<CartExtra>>() {
                        void done(List<CartExtra> rates) {
                            showShippingRates(rates);
                        }
                    });
            }
        });
    }

    /**
     * Choosing a rate puts it on the checkout.
     */
    void showShippingRates(final List<CartExtra> rates) {
        RadioGroup ratesGroup = findViewById(R.id.shipping_rates_group);
        ratesGroup.removeAllViews();
        for (final CartExtra rate : rates) {
            RadioButton button = new RadioButton(this);
            // Each label is the rate's note, two spaces, then the formatted amount.
            button.setText(rate.note + "  " + PriceFormatter.formatPrice(rate.amount, true));
            button.setOnClickListener(v -> {
                ConfirmDialog.showProgress(this);
                // The whole rate list is sent along with the chosen rate's name.
                CheckoutService.updateShippingLine(cart.checkoutId, rates, rate.name, checkoutStep);
            });
            ratesGroup.addView(button);
        }
    }

    void showTotal() {
        ((FontTextView) findViewById(R.id.order_total_text)).setText(getString(R.string.order_total_text,
                PriceFormatter.formatPrice(cart.subtotal, true), PriceFormatter.formatPrice(cart.tax, true)));
    }

    /**
     * The store's payment gateways (addonconfig payment_gateways: name, logo, path) for this order.
     */
    List<PaymentGateway> paymentGateways() {
        List<PaymentGateway> gateways = new ArrayList<>();
        // Runs before orderId is copied, so every gateway gets the same order id.
        cart.ensureOrderId();
        JSONArray config = AppConfig.appConfigJson.optJSONArray("payment_gateways");
        // A config without payment_gateways gives an empty list.
        for (int i = 0; config != null && i < config.length(); i++) {
            PaymentGateway gateway = new PaymentGateway();
            gateway.name = config.optJSONObject(i).optString("name");
            gateway.logoUrl = config.optJSONObject(i).optString("logo");
            gateway.path = config.optJSONObject(i).optString("path");
            gateway.orderId = cart.orderId;
            gateways.add(gateway);
        }
        return gateways;
    }

    void showError(String error) {
        String message = error;
        // Two codes are mapped to messages; any other text is shown as it came.
        if (error.equals("generic"))
            message = getString(R.string.generic_long_error_message);
        else if (error.equals("invalid_coupon"))
            message = getString(R.string.invalid_coupon_message);
        // The dialog has an empty title.
        new ConfirmDialog().show(this, "", message);
    }

    /**
     * The storefront answers on its own thread: the reply is handled on the main thread, with the
     * progress spinner closed.
     */
    abstract class UiCallback<T> implements ResultCallback<T> {
        abstract void done(T result);

        @Override
        public void onResult(final T result) {
            // runOnUiThread runs the block at once when already on the main thread; otherwise it
            // posts the block.
            runOnUiThread(() -> {
                // Hidden before done runs, so done can show it again for a following step.
                ConfirmDialog.hideProgress();
                done(result);
            });
        }

        @Override
        public void onError(final String error) {
            runOnUiThread(() -> {
                ConfirmDialog.hideProgress();
                showError(error);
            });
        }
    }
}

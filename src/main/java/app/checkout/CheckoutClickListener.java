/*
 * Handles the cart's checkout button by picking a checkout route from the platform name held in
 * AppResources.helpUrl. An empty cart sends the user back to the home screen. Otherwise the item
 * names are first joined into the fragment's productNamesBuilder. One route posts each item as
 * form data through the fragment's WebView. A second checks the delivery fields, then opens a
 * subscription checkout, the address or login screen, or a cart URL in a browser activity. A third
 * builds a JSON product list for the fragment's web checkout. State moves through CartFragment
 * fields and static AppConfig values.
 */
package app.checkout;

import android.content.Intent;
import android.view.View;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Cart;
import app.cart.model.CartItem;
import app.cart.model.Customer;
import app.chat.BoldSubscriptionView;

import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.robin.activity.HomeActivity;
import com.qualaro.robin.activity.LoginActivity;
import com.qualaro.robin.activity.MyAddressActivity;

import java.util.Iterator;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

class CheckoutClickListener implements View.OnClickListener {
    /**
     * Fragment whose cart list, total, delivery fields, WebView and builders every branch reads or
     * writes.
     */
    final CartFragment owner;

    CheckoutClickListener(CartFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            // An empty cart has nothing to check out. FLAG_ACTIVITY_CLEAR_TOP clears any
            // activities above an existing home activity in the task.
            if(owner.cartItems.size() == 0){
                Intent mainActivityIntent = new Intent(owner.hostContext, HomeActivity.class);
                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                owner.hostContext.startActivity(mainActivityIntent);
            } else {

                // The builder is replaced on each click, so names from an earlier click are not
                // carried over.
                owner.productNamesBuilder = new StringBuilder();
                for (CartItem c : owner.cartItems) {
                    owner.productNamesBuilder.append(c.getProductName() + ", ");
                }
                // For items "Hat" and "Scarf" the builder holds "Hat, Scarf, ". Deleting the last
                // character removes only the space, leaving "Hat, Scarf,".
                owner.productNamesBuilder.deleteCharAt(owner.productNamesBuilder.length() - 1);

                // The platform value picks the route. A value matching none of the three names
                // ends the click after the names are built.
                if (AppResources.helpUrl.equals("WooCommerce")) {
                    CartFragment.clearCookies(owner.hostContext);
                    // Single-element array so the WebView client can count finished pages from its
                    // callbacks.
                    final int[] finishedPages = {0};
                    // The cart snapshot holds the fragment's own item list and payable total, and
                    // is stored in AppConfig before any post starts.
                    Cart current = new Cart();
                    current.setItems(owner.cartItems);
                    current.setTotal(owner.payableTotal);
                    AppConfig.setSelectedCoupon(current);

                    owner.showProgress();
                    // JavaScript is turned on before the client is set and before any page is
                    // posted.
                    owner.webView.getSettings().setJavaScriptEnabled(true);

                    owner.webView.setWebViewClient(new CartSyncWebViewClient(this, finishedPages) );
                    // Posts each item to the store's add-to-cart form; the first failure stops the rest
                    try {
                        for (CartItem item : owner.cartItems) {
                            String dataToSend = "";
                            // A non-empty barcode is parsed as a JSON object, and each of its keys
                            // and values becomes an extra form field.
                            if (item.getBarcode() != null && item.getBarcode().length() > 0) {
                                String addonsStr = item.getBarcode();
                                JSONObject jsonObject = new JSONObject(addonsStr);
                                Iterator<String> iterator = jsonObject.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    String value = jsonObject.getString(key);
                                    // The base fields are added only with the first key. For
                                    // example, quantity 2, product 10, variant 5 and barcode
                                    // {"color":"red","size":"M"} give
                                    // "quantity=2&add-to-cart=10&product_id=10&variation_id=5&color=red&size=M",
                                    // with key order following the JSONObject's iteration. An
                                    // empty object "{}" leaves dataToSend empty.
                                    if (dataToSend.length() < 1) {
                                        dataToSend += "quantity=" + item.getCartQuantity() + "&add-to-cart=" + item.getProductId()
                                                + "&product_id=" + item.getProductId()
                                                + "&variation_id=" + item.getVariantId() + "&" + key + "=" + value;
                                    } else {
                                        dataToSend += ("&" + key + "=" + value);
                                    }
                                }
                            } else {
                                // Without a barcode, only the four base fields are sent.
                                dataToSend += "quantity=" + item.getCartQuantity() + "&add-to-cart=" + item.getProductId()
                                        + "&product_id=" + item.getProductId()
                                        + "&variation_id=" + item.getVariantId();
                            }
                            final String productUrl = "https://store.example/product/";
                            // One POST per item goes to the same product URL, in cart order.
                            owner.webView.postUrl(productUrl, EncodingUtils.getBytes(dataToSend, "BASE64"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (AppResources.helpUrl.equals("Shopify")) {
                    // The delivery checks run in order, and the first missing value shows its
                    // warning and stops checkout. For example, with slots on, a date set and an
                    // empty slot, only the slot warning shows. The area is checked only when slots
                    // are off and only if the fragment marks it as required.
                    if (AppConfig.deliverySlotEnabled) {
                        if (owner.deliveryDate.length() == 0) {
                            owner.showDeliveryDateWarning();
                            return;
                        } else if (owner.deliverySlot.length() == 0) {
                            owner.showDeliverySlotWarning();
                            return;
                        }
                    } else if (AppConfig.deliveryAreaEnabled) {
                        if (owner.deliveryArea.length() == 0 && owner.deliveryAreaRequired) {
                            owner.showDeliveryAreaWarning();
                            return;
                        }
                    }
                    // This runs after the delivery checks, so a subscription checkout still needs
                    // them to pass.
                    if (BoldSubscriptionView.hasCsrfToken(owner.cartItems)) {
                        // Recurring-subscription lines check out through the subscription service.
                        BoldSubscriptionView.startCheckout(owner.hostContext, owner.getActivity(), owner.cartItems);
                        return;
                    }
                    if (AppConfig.nativeCheckoutEnabled) {

                        Cart current = new Cart();
                        current.setItems(owner.cartItems);
                        current.setTotal(owner.payableTotal);
                        AppConfig.setSelectedCoupon(current);


                        // This assigns the fragment's list itself, not a copy, so AppConfig and
                        // the fragment share one list.
                        AppConfig.items = owner.cartItems;
                        try {

                            // A signed-in customer goes to the address screen. Anyone else goes to
                            // login, with the extra "source" set to "cart".
                            if (Customer.getCurrent() != null) {
                                Intent myAddressIntent = new Intent(owner.hostContext, MyAddressActivity.class);
                                owner.startActivity(myAddressIntent);
                            } else {
                                Intent loginIntent = new Intent(owner.hostContext, LoginActivity.class);
                                loginIntent.putExtra("source", "cart");
                                owner.startActivity(loginIntent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Runs after the address or login screen has already been started; a moved
                        // delivery date still asks to be confirmed.
                        if (AppConfig.deliverySlotEnabled) {
                            if (owner.deliveryDateMoved) {

                                owner.showConfirmOrderDialog();
                            }


                        }
                    } else {
                        owner.checkoutUrlBuilder = new StringBuilder();
                        owner.checkoutUrlBuilder.append("https://" + AppResources.shopifyDomain + "/cart/");
                        for (CartItem item : owner.cartItems) {
                            owner.checkoutUrlBuilder.append((item.getVariantId() + ":" + item.getCartQuantity()) + ",");
                        }

                        if (AppConfig.mobileSalesChannelEnabled) {
                            // The query string starts with '?' here; without this branch the note
                            // below starts it.
                            owner.checkoutUrlBuilder.append("?channel_id=" + AppResources.authHeader + "&channel=mobile_app&os=android");
                        }


                        if (AppConfig.deliverySlotEnabled) {
                            if (owner.deliveryArea.length() > 1) {
                                // An area of one character or fewer is left out. Only spaces are
                                // encoded, so date "Mon" and slot "9 am" give "note=Mon%209%20am",
                                // and area "North Side" adds "%20&area=North%20Side".
                                owner.checkoutUrlBuilder.append((AppConfig.mobileSalesChannelEnabled ? "&" : "?") + "note=" + owner.deliveryDate.replace(" ", "%20") + "%20" + owner.deliverySlot.replace(" ", "%20") + "%20&area=" + owner.deliveryArea.replace(" ", "%20"));
                            } else {
                                owner.checkoutUrlBuilder.append((AppConfig.mobileSalesChannelEnabled ? "&" : "?") + "note=" + owner.deliveryDate.replace(" ", "%20") + "%20" + owner.deliverySlot.replace(" ", "%20"));
                            }
                        }
                        // With slots on, a moved delivery date shows the confirm dialog instead of
                        // opening the browser.
                        if (AppConfig.deliverySlotEnabled) {
                            if (owner.deliveryDateMoved) {

                                owner.showConfirmOrderDialog();
                            } else {
                                Intent browserActivityIntent = new Intent(owner.hostContext, BrowserActivity.class);
                                browserActivityIntent.putExtra("url", owner.checkoutUrlBuilder.toString());
                                browserActivityIntent.putExtra("products", owner.productNamesBuilder.toString());
                                browserActivityIntent.putExtra("totalPrice", owner.payableTotal.toString());
                                browserActivityIntent.putExtra("screenName", "Checkout");
                                owner.startActivity(browserActivityIntent);
                            }
                        } else {
                            // With slots off, no note is appended and the browser opens right away
                            // with the same four extras.
                            Intent browserActivityIntent = new Intent(owner.hostContext, BrowserActivity.class);
                            browserActivityIntent.putExtra("url", owner.checkoutUrlBuilder.toString());
                            browserActivityIntent.putExtra("products", owner.productNamesBuilder.toString());
                            browserActivityIntent.putExtra("totalPrice", owner.payableTotal.toString());
                            browserActivityIntent.putExtra("screenName", "Checkout");
                            owner.startActivity(browserActivityIntent);
                        }
                    }
                } else if (AppResources.helpUrl.equals("KartRocket")) {

                    // The JSON is built by hand. Product 7 with quantity 2 and no options gives
                    // {"product_id":"7","quantity":"2"}.
                    StringBuilder postData = new StringBuilder();
                    String url = AppResources.notificationsPath + AppResources.addMultipleToCartPath;
                    postData.append("{\"products\":[");
                    for (CartItem item : owner.cartItems) {
                        if (item.getProductType().length() > 1) {
                            // A product type longer than one character puts the variant id
                            // unquoted inside the option braces.
                            postData.append(String.format("{\"product_id\":\"%s\",\"quantity\":\"%s\",\"option\":{%s}},", item.getProductId(), item.getCartQuantity().toString(), item.getVariantId()));
                        } else {
                            postData.append(String.format("{\"product_id\":\"%s\",\"quantity\":\"%s\"},", item.getProductId(), item.getCartQuantity().toString()));
                        }
                    }
                    // The cart is non-empty here, so this deletes the last item's trailing comma
                    // and never the opening bracket.
                    postData.deleteCharAt(postData.length() - 1);
                    postData.append("]}");
                    // Every "^,^" in the built body is turned into a plain comma before the web
                    // checkout gets it.
                    owner.openWebCheckout(postData.toString().replace("^,^" , ","));
                }
            }
        }catch (Exception e){
            // An exception from any branch is printed, and nothing further happens for that click.
            e.printStackTrace();
        }

    }
}

/*
 * Handles the reply to a checkout-create mutation. It copies the new checkout's ID, web URL,
 * totals, tax flag and note, together with the cart's metadata, into the selected-coupon object
 * from AppConfig, then passes that object to the listener. Failures reach the listener as the key
 * "generic" or as the first user error message. Transport and GraphQL-level errors are also sent
 * to CrashReporter.
 */
package app.net.cart;

import android.util.Log;

import app.cart.model.AppConfig;
import app.cart.model.Cart;
import app.product.json.ResultCallback;
import app.crash.reporting.CrashReporter;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;

final class CheckoutCreateCallback implements GraphCall.Callback<Storefront.Mutation> {

    final ResultCallback listener;

    final Cart cart;

    CheckoutCreateCallback(ResultCallback listener, Cart cart) {
        this.listener = listener;
        this.cart = cart;
    }

    @Override
    public void onFailure(GraphError error) {
        CrashReporter.report(error.getMessage());
        listener.onError("generic");
        Log.e("Shopify GraphQL", "Failed to execute query - " + error.getMessage().toString());
    }

    @Override
    public void onResponse(GraphResponse<Storefront.Mutation> response) {
        try {
            if (!response.hasErrors()) {
                if (response.data().getCheckoutCreate().getUserErrors().isEmpty()) {
                    Storefront.Checkout checkout = response.data().getCheckoutCreate().getCheckout();

                    // The fields are written onto whatever getSelectedCoupon returns, and
                    // ensureOrderId runs only after all of them are set.
                    AppConfig.getSelectedCoupon().checkoutId = checkout.getId().toString();
                    AppConfig.getSelectedCoupon().url = checkout.getWebUrl();
                    AppConfig.getSelectedCoupon().subtotal = checkout.getTotalPrice().floatValue();
                    AppConfig.getSelectedCoupon().tax = checkout.getTotalTax().floatValue();
                    AppConfig.getSelectedCoupon().taxesIncluded = checkout.getTaxesIncluded();
                    AppConfig.getSelectedCoupon().metadata = cart.metadata;
                    AppConfig.getSelectedCoupon().ensureOrderId();

                    // A note is kept only if it is non-null and not the literal text "null";
                    // otherwise the coupon's previous note stays in place.
                    if(checkout.getNote() != null && !checkout.getNote().equals("null")){
                        AppConfig.getSelectedCoupon().note = checkout.getNote();
                    }


                    listener.onResult(AppConfig.getSelectedCoupon());
                }else if(response.data().getCheckoutCreate().getUserErrors().size() > 0){
                    // Only the first user error's message is forwarded; any others are dropped.
                    listener.onError(response.data().getCheckoutCreate().getUserErrors().get(0).getMessage());
                }else{
                    listener.onError("generic");
                }
            }else{
                CrashReporter.report(response.errors().get(0).message());
                listener.onError("generic");
            }
        }catch (Exception e){
            e.printStackTrace();
            listener.onError("generic");
        }
    }
}

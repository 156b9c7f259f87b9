/*
 * Handles the shipping-line update response. On success it writes the returned checkout's id, web
 * URL, total price, tax figures and note into AppConfig.getSelectedCoupon(), together with the
 * shipping rates the caller supplied, and returns that object. User errors and exceptions both
 * yield one fixed error message, and a transport failure passes the GraphError message on.
 */
package app.net.cart;

import android.util.Log;

import app.cart.model.AppConfig;
import app.product.json.ResultCallback;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;

import java.util.List;

final class ShippingUpdateCallback implements GraphCall.Callback<Storefront.Mutation> {
    /**
     * Shipping options handed over by CheckoutService.updateShippingLine; they are stored as the
     * cart's lines only when the update succeeds.
     */
    final List shippingRates;
    final ResultCallback callback;

    ShippingUpdateCallback(List shippingRates, ResultCallback callback) {
        this.shippingRates = shippingRates;
        this.callback = callback;
    }

    @Override
    public void onFailure(GraphError error) {
        callback.onError(error.getMessage());
        Log.e("Shopify GraphQL", "Failed to execute query - " + error.getMessage());
    }

    @Override
    public void onResponse(GraphResponse<Storefront.Mutation> response) {
        try {
            if (response.data().getCheckoutShippingLineUpdate().getUserErrors().isEmpty()) {
                Storefront.Checkout checkout = response.data().getCheckoutShippingLineUpdate().getCheckout();
                // The checkout id is kept in the cart, and later discount and gift-card calls
                // read it back from cart.checkoutId.
                AppConfig.getSelectedCoupon().checkoutId = checkout.getId().toString();

                String checkoutUrl = checkout.getWebUrl();
                AppConfig.getSelectedCoupon().url = checkoutUrl;

                // As in the discount callbacks, the total price is stored in the subtotal field.
                float checkoutGTotal = checkout.getTotalPrice().floatValue();
                AppConfig.getSelectedCoupon().subtotal = checkoutGTotal;

                // The cart's lines are replaced by the list the caller passed in; nothing from the
                // server response is used here.
                AppConfig.getSelectedCoupon().lines = shippingRates;

                float checkoutTotalTax = checkout.getTotalTax().floatValue();
                AppConfig.getSelectedCoupon().tax = checkoutTotalTax;

                AppConfig.getSelectedCoupon().taxesIncluded = checkout.getTaxesIncluded();
                // A note equal to the text "null" is treated as missing, so the cart's note keeps its
                // previous value.
                if (checkout.getNote() != null && !checkout.getNote().equals("null")) {
                    AppConfig.getSelectedCoupon().note = checkout.getNote();
                }

                callback.onResult(AppConfig.getSelectedCoupon());
            } else {
                // Details of the user errors are dropped, so the caller cannot tell which field
                // failed.
                callback.onError("Error while updating Checkout with Address & Email");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("Error while updating Checkout with Address & Email");
        }

    }
}

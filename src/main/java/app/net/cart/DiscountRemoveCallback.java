/*
 * Handles the discount-removal response. It copies the returned checkout's id, URL, total price,
 * tax, tax-included flag and note into AppConfig.getSelectedCoupon() and returns that object.
 * Unlike applying a code, no price comparison is made. User errors and exceptions produce
 * "invalid_coupon", and a transport failure passes the GraphError message on.
 */
package app.net.cart;

import android.util.Log;

import app.cart.model.AppConfig;
import app.product.json.ResultCallback;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;

final class DiscountRemoveCallback implements GraphCall.Callback<Storefront.Mutation> {
    final ResultCallback callback;

    DiscountRemoveCallback(ResultCallback callback) {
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
            if (response.data().getCheckoutDiscountCodeRemove().getUserErrors().isEmpty()) {
                Storefront.Checkout checkout = response.data().getCheckoutDiscountCodeRemove().getCheckout();
                // The checkout id is refreshed from the response, so later mutations use the id
                // the server returned.
                AppConfig.getSelectedCoupon().checkoutId = checkout.getId().toString();
                String checkoutUrl = checkout.getWebUrl();
                AppConfig.getSelectedCoupon().url = checkoutUrl;

                float checkoutGTotal = checkout.getTotalPrice().floatValue();
                // As when applying a discount, the total price is stored in the cart's subtotal
                // field.
                AppConfig.getSelectedCoupon().subtotal = checkoutGTotal;

                float checkoutTotalTax = checkout.getTotalTax().floatValue();
                AppConfig.getSelectedCoupon().tax = checkoutTotalTax;
                AppConfig.getSelectedCoupon().taxesIncluded = checkout.getTaxesIncluded();
                if (checkout.getNote() != null && !checkout.getNote().equals("null")) {
                    AppConfig.getSelectedCoupon().note = checkout.getNote();
                }
                callback.onResult(AppConfig.getSelectedCoupon());
            } else {
                // Only the first user error is logged before the generic code is returned.
                if (response.data().getCheckoutDiscountCodeRemove().getUserErrors().size() > 0)
                    Log.d("invalid_coupon", response.data().getCheckoutDiscountCodeRemove().getUserErrors().get(0).getMessage());
                callback.onError("invalid_coupon");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("invalid_coupon");
        }

    }
}

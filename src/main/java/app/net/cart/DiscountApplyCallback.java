/*
 * Handles the discount-code mutation response. The code is accepted when there are no user errors
 * and the returned total is lower than the price captured before the call. In that case the
 * checkout's id, URL, total, tax data and note are copied into AppConfig.getSelectedCoupon(), and
 * that object is returned to the caller. A total that did not drop gives a requirements message.
 * User errors and exceptions give "invalid_coupon", and transport failures pass the GraphError
 * message through.
 */
package app.net.cart;

import android.util.Log;

import app.cart.model.AppConfig;
import app.product.json.ResultCallback;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.Storefront;

final class DiscountApplyCallback implements GraphCall.Callback<Storefront.Mutation> {
    /**
     * The cart subtotal read before the mutation, which is the threshold the new total must fall
     * below.
     */
    final float preDiscountPrice;
    final ResultCallback callback;

    DiscountApplyCallback(float preDiscountPrice, ResultCallback callback) {
        this.preDiscountPrice = preDiscountPrice;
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
            if (response.data().getCheckoutDiscountCodeApply().getUserErrors().isEmpty()) {
                Storefront.Checkout checkout = response.data().getCheckoutDiscountCodeApply().getCheckout();

                // For example, a pre-discount price of 50.0 with a returned total of 45.0 accepts
                // the code, while a returned total of 50.0 is rejected.
                float temp = checkout.getTotalPrice().floatValue();
                //Since the discounted price is either same or grater than the preDiscountPrice, we will show invalid_coupon message
                if (temp<preDiscountPrice) {
                    AppConfig.getSelectedCoupon().checkoutId = checkout.getId().toString();

                    String checkoutUrl = checkout.getWebUrl();
                    AppConfig.getSelectedCoupon().url = checkoutUrl;

                    // The returned total price, not a subtotal field, is what gets stored as the
                    // cart's subtotal.
                    float checkoutGTotal = checkout.getTotalPrice().floatValue();
                    AppConfig.getSelectedCoupon().subtotal = checkoutGTotal;

                    float checkoutTotalTax = checkout.getTotalTax().floatValue();
                    AppConfig.getSelectedCoupon().tax = checkoutTotalTax;
                    AppConfig.getSelectedCoupon().taxesIncluded = checkout.getTaxesIncluded();
                    // A note equal to the text "null" counts as missing, so the cart keeps its
                    // earlier note.
                    if (checkout.getNote() != null && !checkout.getNote().equals("null")) {
                        AppConfig.getSelectedCoupon().note = checkout.getNote();
                    }
                    callback.onResult(AppConfig.getSelectedCoupon());
                } else {
                    Log.d("invalid_coupon", "Since the discounted price is either same or grater than the preDiscountPrice, we will show invalid_coupon message");
                    callback.onError("Your cart does not meet the requirements for the Discount code");
                }
            } else {
                // Only the first user error is logged; the caller gets the same "invalid_coupon"
                // code whatever the error was.
                if (response.data().getCheckoutDiscountCodeApply().getUserErrors().size() > 0)
                    Log.d("invalid_coupon", response.data().getCheckoutDiscountCodeApply().getUserErrors().get(0).getMessage());
                callback.onError("invalid_coupon");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("invalid_coupon");
        }

    }
}

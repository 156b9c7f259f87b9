/*
 * Handles the gift-card mutation response. With no user errors, it reads the amount used by the
 * first applied gift card. A positive amount means the card took effect, so the checkout id, URL,
 * reduced total, tax data, note and card id are stored on AppConfig.getSelectedCoupon(), which is
 * then returned. Zero or less gives a gift-card error message. User errors and exceptions give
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

final class GiftCardApplyCallback implements GraphCall.Callback<Storefront.Mutation> {
    final ResultCallback callback;

    GiftCardApplyCallback(ResultCallback callback) {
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
            if (response.data().getCheckoutGiftCardApply().getUserErrors().isEmpty()) {
                Storefront.Checkout checkout = response.data().getCheckoutGiftCardApply().getCheckout();

                // Only the first applied gift card is read. An empty list throws
                // IndexOutOfBoundsException, which ends as "invalid_coupon".
                float temp = response.data().getCheckoutGiftCardApply().getCheckout().getAppliedGiftCards().get(0).getAmountUsed().floatValue();
                if (temp > 0) {
                    AppConfig.getSelectedCoupon().checkoutId = checkout.getId().toString();
                    String checkoutUrl = checkout.getWebUrl();
                    AppConfig.getSelectedCoupon().url = checkoutUrl;

                    // The stored subtotal is the total price minus the amount used. For example, a
                    // total of 80.00 with 30.00 used stores 50.00.
                    float checkoutGTotal = checkout.getTotalPrice().floatValue() - response.data().getCheckoutGiftCardApply().getCheckout().getAppliedGiftCards().get(0).getAmountUsed().floatValue();
                    AppConfig.getSelectedCoupon().subtotal = checkoutGTotal;
                    // The id of the same first card is saved as the cart's giftCardId.
                    AppConfig.getSelectedCoupon().giftCardId = checkout.getAppliedGiftCards().get(0).getId().toString();

                    float checkoutTotalTax = checkout.getTotalTax().floatValue();
                    AppConfig.getSelectedCoupon().tax = checkoutTotalTax;

                    AppConfig.getSelectedCoupon().taxesIncluded = checkout.getTaxesIncluded();
                    if (checkout.getNote() != null && !checkout.getNote().equals("null")) {
                        AppConfig.getSelectedCoupon().note = checkout.getNote();
                    }
                    callback.onResult(AppConfig.getSelectedCoupon());
                } else {
                    Log.d("invalid_coupon", "Since the discounted price is either same or grater than the preDiscountPrice, we will show invalid_coupon message");
                    callback.onError("Unfortunately, there was an issue while applying the Gift Card");
                }
            } else {
                // Only the first user error is logged; the caller receives the generic code.
                if (response.data().getCheckoutGiftCardApply().getUserErrors().size() > 0)
                    Log.d("invalid_coupon", response.data().getCheckoutGiftCardApply().getUserErrors().get(0).getMessage());
                callback.onError("invalid_coupon");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("invalid_coupon");
        }

    }
}

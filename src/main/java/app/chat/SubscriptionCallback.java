/*
 * Fills a BoldSubscriptionView from the subscription response for variant. A "failure" status
 * clears owner.subscription and hides the subscription group. Otherwise
 * owner.parseSubscriptionConfig sets owner.subscription, and this callback writes the title, radio
 * and shipping texts from static text templates. It then chooses between the subscription-only
 * layout and the one-time-or-subscription layout and refreshes the prepay text. onError only hides
 * the group.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.view.View;

import app.cart.model.CartItem;
import app.product.json.ResultCallback;

import com.qualaro.utils.AppSettings;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.widget.other.ConfirmDialog;

import org.json.JSONObject;

class SubscriptionCallback implements ResultCallback<JSONObject> {

    final BoldSubscriptionView owner;
    final CartItem variant;

    SubscriptionCallback(BoldSubscriptionView owner, CartItem variant) {
        this.owner = owner;
        this.variant = variant;
    }

    /**
     * setTextAlignment needs API level 17; the annotation silences lint for it.
     */
    @SuppressLint("NewApi")
    @Override
    public void onResult(JSONObject json) {
        // Progress is hidden first, whatever the outcome.
        ConfirmDialog.hideProgress();

        try {

            // The status is compared ignoring case; a reply without "status" throws here and the
            // error is only printed.
            if (json.getString("status").equalsIgnoreCase("failure")) {
                /**
                 * If no subscription data found for the product, then it's not a subscription product
                 */
                owner.subscription = null;
                owner.boldSubscriptionGroup.setVisibility(View.GONE);
                return;
            }

            owner.parseSubscriptionConfig(json);
            // Kept here: selecting one-time purchase below clears owner.subscription.
            BoldSubscriptionView.SubscriptionConfig config = owner.subscription;

            /**
             * Discount available. Create the subscription price.
             */
            if (owner.subscription.discountPercentage > 0) {
                // Example: price 40 and discountPercentage 25 give 40 − 10 = 30.
                owner.subscription.discountedPrice = variant.price - (variant.price * owner.subscription.discountPercentage / 100.0F);
                // {{discount}} takes the raw percentage, and both amount placeholders take
                // discountedPrice formatted two ways.
                String subscribeText = AppSettings.getStaticText("static_key_bold_subscription_subscribe_save")
                        .replace("{{discount}}", "" + owner.subscription.discountPercentage)
                        .replace("{{amount}}", PriceFormatter.formatPrice(owner.subscription.discountedPrice, true))
                        .replace("{{decimal_amount}}", PriceFormatter.formatPrice(owner.subscription.discountedPrice, false));
                owner.subscriptionTitle.setText(subscribeText);
                owner.subscriptionRadio.setText(subscribeText);

            } else {
                owner.subscriptionTitle.setText(AppSettings.getStaticText("static_key_bold_subscription_title_no_discount"));
                // The radio copies the title text.
                owner.subscriptionRadio.setText(owner.subscriptionTitle.getText());
            }

            /**
             * Order will be shipped every...
             */
            String shipEveryText = AppSettings.getStaticText("static_key_bold_subscription_order_shipping_frequency_text")
                    .replace("{{FREQUENCY_NUM}}", owner.subscription.frequencyNum)
                    .replace("{{FREQUENCY_TYPE}}", owner.subscription.frequencyTypeText);
            owner.subscriptionLength.setText(shipEveryText);
            // The group is shown before the layout choice, so both branches start from a visible
            // group.
            owner.boldSubscriptionGroup.setVisibility(View.VISIBLE);

            /**
             * Subscription only, hide one time order option.
             */
            if (owner.subscription.subscriptionOnly) {
                owner.oneTimeLayout.setVisibility(View.GONE);
                owner.subscriptionRadio.setVisibility(View.GONE);
                owner.subscriptionTextContainer.setVisibility(View.VISIBLE);
                owner.subscriptionLength.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            } else {
                owner.oneTimeLayout.setVisibility(View.VISIBLE);
                owner.subscriptionRadio.setVisibility(View.VISIBLE);
                owner.subscriptionTextContainer.setVisibility(View.GONE);
                // toggle flips the one-time radio rather than setting it, so the result depends on
                // its prior state.
                owner.oneTimeRadio.toggle();
                owner.subscriptionLength.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            }

            owner.refreshPrepayText();

            // With a pre-order subscription the group is hidden again after setup, and only the
            // listener is told.
            if (config.preOrder) {
                /**
                 * Hide the subscription group and notify the listener.
                 */
                owner.boldSubscriptionGroup.setVisibility(View.GONE);
                owner.listener.onSubscriptionChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMessage) {
        // owner.subscription is left as it was.
        owner.boldSubscriptionGroup.setVisibility(View.GONE);
    }
}

/*
 * Handles the zip-code check result by updating the helper's verified flag, its locations and the
 * date section, and shows a dialog. On success the result becomes the helper's locations; on error
 * the configured static text is preferred over the server message. Both paths release the shared
 * busy flag last.
 */
package app.checkout.zapiet;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mimowigs.R;
import com.qualaro.utils.AppSettings;
import com.qualaro.widget.other.ConfirmDialog;

import java.util.concurrent.atomic.AtomicReference;

import app.product.json.ResultCallback;

class ZipcodeCallback implements ResultCallback<DeliveryApi.DeliveryResult> {
    final ZapietDeliveryHelper owner;
    final LinearLayout layout;
    final FrameLayout secondDivider;
    final EditText zipField;
    /**
     * Busy flag shared with the code that started the check; both outcomes set it back to false.
     */
    final AtomicReference busy;

    ZipcodeCallback(ZapietDeliveryHelper zapietDeliveryHelper, LinearLayout layout, FrameLayout secondDivider, EditText zipcodeText, AtomicReference busy) {
        this.owner=zapietDeliveryHelper;this.layout = layout;this.secondDivider = secondDivider;this.zipField = zipcodeText;
        this.busy=busy;
    }

    @Override
    public void onResult(DeliveryApi.DeliveryResult result) {
        try {
            owner.dismissProgressPopup();
            // Shows the date and time section only when the helper uses local-delivery date
            // selection.
            if (owner.datetimeLocalDelivery) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
            owner.zipcodeVerified = true;
            String successMessage = AppSettings.getStaticText("static_key_zapiet_zipcode_valid_message");
            // Assumes getStaticText never returns null; an empty value suppresses the success dialog.
            if (successMessage.length() > 0)
                new ConfirmDialog().show(owner.activity, "", AppSettings.getStaticTextOrDefault("static_key_zapiet_zipcode_valid_message", owner.context.getString(R.string.zapiet_valid_zipcode_message)));
            secondDivider.setVisibility(View.VISIBLE);
            // Replaces the helper's whole result, including its locations, days and holidays.
            owner.locations = result;
            zipField.clearFocus();
            // Reached only if the steps above do not throw; an exception leaves the flag
            // unchanged.
            busy.set(false);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onError(String message) {
        try {
            owner.dismissProgressPopup();
            zipField.clearFocus();
            // A failed check clears any earlier verification.
            owner.zipcodeVerified = false;
            ConfirmDialog instorePickupDialog = new ConfirmDialog();
            String errorMessage = AppSettings.getStaticText("static_key_zapiet_zipcode_error_message");
            // A non-empty static error text always wins; otherwise "generic" becomes the long
            // generic message and other server messages are shown as they are.
            if (errorMessage.length() == 0) {
                if (message.equals("generic"))
                    message = owner.context.getString(R.string.generic_long_error_message);
            } else
                message = errorMessage;
            instorePickupDialog.show(owner.activity, "", message);
            busy.set(false);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}

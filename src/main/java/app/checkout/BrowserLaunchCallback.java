package app.checkout;

import android.content.Intent;

import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.widget.other.ConfirmDialog;

/**
 * A custom implementation of the ConfirmDialogListener Interface that launches the Browser activity
 */
class BrowserLaunchCallback implements ConfirmDialog.ConfirmDialogListener {
    final CartFragment owner;

    /**
     * Constructor that takes a reference to the enclosing CartFragment instance
     * @param owner Mandatory reference to the CartFragment instance
     */
    BrowserLaunchCallback(CartFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        // Reuses the owner's builders as extras: the checkout URL becomes "url" and the product
        // names become "products", read at confirm time.
        Intent browserIntent = new Intent(owner.hostContext, BrowserActivity.class);
        browserIntent.putExtra("url", owner.checkoutUrlBuilder.toString());
        browserIntent.putExtra("products", owner.productNamesBuilder.toString());
        // payableTotal must be set by now, or toString throws.
        browserIntent.putExtra("totalPrice", owner.payableTotal.toString());
        browserIntent.putExtra("screenName", "Checkout");
        owner.startActivity(browserIntent);
    }

    @Override
    public void onCancel() {

    }
}

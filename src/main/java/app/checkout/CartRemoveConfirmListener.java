/*
 * Removes a cart item once the user confirms. It takes the item out of the fragment's list and out
 * of PriceCalculator's store, records the removal for analytics, then redraws the list, totals and
 * empty state.
 */
package app.checkout;

import app.cart.model.CartItem;
import app.storage.PriceCalculator;

import com.qualaro.utils.Analytics;
import com.qualaro.widget.other.ConfirmDialog;

import java.util.ArrayList;

class CartRemoveConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    final CartListCallback parent;
    final int position;
    final CartItem item;

    CartRemoveConfirmListener(
            final CartListCallback parent,
            final int position,
            final CartItem item) {
        this.parent = parent;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onConfirm() {
        // Removal is by index, so position must still point at this item when the user confirms.
        this.parent.fragment.cartItems.remove(this.position);
        PriceCalculator.removeProduct(this.item);
        Analytics.trackRemoveFromCart(this.item);
        // The list view is rebuilt from cartItems, with an empty list as its second argument,
        // before the totals and empty state update.
        this.parent.fragment.cartListView.setItems(this.parent.fragment.cartItems, new ArrayList<>(), this.parent.fragment.getActivity());
        this.parent.fragment.updateTotals();
        this.parent.fragment.updateEmptyState();
    }

    /**
     * Cancelling leaves the cart unchanged.
     */
    @Override
    public void onCancel() {

    }
}

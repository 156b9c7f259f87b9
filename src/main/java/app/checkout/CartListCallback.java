/*
 * Connects the cart list widget to CartFragment. List changes replace the fragment's cartItems and
 * refresh the empty state or totals, and item taps open the product page. A remove request opens a
 * confirmation dialog, and its CartRemoveConfirmListener performs the removal.
 */
package app.checkout;

import app.cart.model.CartItem;

import com.mimowigs.R;
import com.qualaro.utils.Router;
import com.qualaro.widget.other.ConfirmDialog;
import com.qualaro.widget.verticallist.cart.CartListView;

import java.util.List;

class CartListCallback implements CartListView.CartListListener {
    final CartFragment fragment;

    CartListCallback(final CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemsChanged(List<CartItem> items) {
        this.fragment.cartItems = items;

        // Totals are refreshed only when updateEmptyState returns false.
        if (!this.fragment.updateEmptyState()) {
            this.fragment.updateTotals();
        }
    }

    @Override
    public void onItemClick(CartItem item) {
        Router.openProduct(this.fragment.hostContext, item.productId, "Cart Page");
    }

    @Override
    public void onItemRemove(CartItem item, int position) {
        try {
            ConfirmDialog confirm = new ConfirmDialog();
            confirm.setListener(new CartRemoveConfirmListener(this, position, item));
            // Any exception while building or showing the dialog is only printed, and the item
            // stays in the cart.
            confirm.showConfirm(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.popup_title_warning),
                    "You're about to remove \"" + item.getProductName() + "\" from your cart. Are you sure?");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

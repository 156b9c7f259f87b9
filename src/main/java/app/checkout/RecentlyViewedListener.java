/*
 * Opens the recently viewed product at the tapped position, read from the owner's products list
 * with the source "Recently Viewed". Checks and long clicks are ignored.
 */
package app.checkout;

import com.qualaro.widget.horizontalview.HorizontalRecyclerView;

import app.cart.model.CartItem;
import com.qualaro.utils.Router;

@SuppressWarnings("ALL")
class RecentlyViewedListener implements HorizontalRecyclerView.OnItemClickedListener {
    final HomeFragment owner;

    RecentlyViewedListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClicked(int position) {
        CartItem cartItem = owner.products.get(position);
        Router.openProduct(owner.context, cartItem.productId, "Recently Viewed");
    }

    @Override
    public void onProductChecked(CartItem cartItem, boolean isLongPress) {

    }

    @Override
    public void onItemLongClicked(int position) {

    }
}

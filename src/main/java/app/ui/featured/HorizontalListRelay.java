/*
 * Carries events from one section's horizontal list to the featured adapter's listener, adding the
 * section position it was built with. Item taps become onChildClicked and wishlist changes become
 * onProductToggled, while long clicks are dropped. adapter.listener is read each time an event
 * arrives.
 */
package app.ui.featured;

import app.cart.model.CartItem;

import com.qualaro.widget.horizontalview.HorizontalRecyclerView;

class HorizontalListRelay implements HorizontalRecyclerView.OnItemClickedListener {
    final FeaturedProductsAdapter adapter;
    final int position;

    HorizontalListRelay(FeaturedProductsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onItemClicked(int index) {
        // The list's index is passed through unchanged as the product position.
        adapter.listener.onChildClicked(position, index);
    }

    @Override
    public void onItemLongClicked(int index) {

    }

    @Override
    public void onProductChecked(CartItem item, boolean isInWishlist) {
        adapter.listener.onProductToggled(position, item, isInWishlist);
    }
}

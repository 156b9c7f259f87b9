/*
 * Carries events from one section's product grid to the featured adapter's listener, adding the
 * section position it was built with. Child taps, long taps, item taps and wishlist toggles are
 * forwarded with matching names, and onItemSelected is ignored. adapter.listener is read each time
 * an event arrives, so the adapter must have a listener by then.
 */
package app.ui.featured;

import app.cart.model.CartItem;

import com.qualaro.widget.gridview.ProductGridView;

class ProductGridRelay implements ProductGridView.Listener {
    final FeaturedProductsAdapter adapter;
    final int position;

    ProductGridRelay(FeaturedProductsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onChildClicked(int index) {
        adapter.listener.onChildClicked(position, index);
    }

    @Override
    public void onChildLongClicked(int index) {
        adapter.listener.onChildLongClicked(position, index);
    }

    @Override
    public void onItemClicked(int index) {
        // The index counts any html cells the adapter inserted into the section.
        adapter.listener.onItemClicked(position, index);
    }

    @Override
    public void onItemSelected(int index) {

    }

    @Override
    public void onProductToggled(CartItem item, boolean isInWishlist) {
        adapter.listener.onProductToggled(position, item, isInWishlist);
    }
}

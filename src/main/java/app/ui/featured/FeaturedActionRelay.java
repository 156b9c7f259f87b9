/*
 * Forwards each adapter event unchanged to the listener stored on FeaturedProductsView, so events
 * raised inside section rows reach whoever listens on the view. view.listener is read at the
 * moment each event arrives, so a listener set after setData still receives events. If no listener
 * has been set, the forwarding call throws a NullPointerException.
 */
package app.ui.featured;

import app.cart.model.CartItem;

class FeaturedActionRelay implements FeaturedProductsAdapter.FeaturedActionListener {
    final FeaturedProductsView view;

    FeaturedActionRelay(FeaturedProductsView view) {
        this.view = view;
    }

    @Override
    public void onProductToggled(int position, CartItem item, boolean isInWishlist) {
        view.listener.onProductToggled(position, item, isInWishlist);
    }

    @Override
    public void onChildClicked(int position, int index) {
        view.listener.onChildClicked(position, index);
    }

    @Override
    public void onChildLongClicked(int position, int index) {
        view.listener.onChildLongClicked(position, index);
    }

    @Override
    public void onItemClicked(int position, int index) {
        view.listener.onItemClicked(position, index);
    }
}

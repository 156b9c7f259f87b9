package app.ui.featured;

import app.cart.model.CartItem;

import com.qualaro.widget.horizontalview.HorizontalRecyclerView;

class HorizontalListRelay implements HorizontalRecyclerView.Listener {
    final FeaturedProductsAdapter adapter;
    final int position;

    HorizontalListRelay(FeaturedProductsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onChildClicked(int index) {
        adapter.listener.onChildClicked(position, index);
    }

    @Override
    public void onItemSelected(int index) {

    }

    @Override
    public void onProductToggled(CartItem item, boolean isInWishlist) {
        adapter.listener.onProductToggled(position, item, isInWishlist);
    }
}

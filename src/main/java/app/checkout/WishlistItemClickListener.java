/*
 * Opens the wishlist product at the tapped grid position, read from the fragment's products list,
 * with "Wishlist" as the source.
 */
package app.checkout;

import android.view.View;

import com.qualaro.utils.Router;

@SuppressWarnings("ALL")
class WishlistItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final WishlistFragment owner;

    WishlistItemClickListener(WishlistFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        Router.openProduct(owner.context, owner.products.get(position).productId, "Wishlist");
    }
}

/*
 * Opens the Attribute at the tapped position of a horizontal list through Router.openLink, tagged
 * "Horizontal Dynamic List". Product checks and long clicks are accepted and ignored.
 */
package app.checkout;

import com.qualaro.widget.horizontalview.HorizontalRecyclerView;

import java.util.List;

import app.cart.model.Attribute;
import app.cart.model.CartItem;

import com.qualaro.utils.Router;

@SuppressWarnings("ALL")
class HorizontalListListener implements HorizontalRecyclerView.OnItemClickedListener {
    final HomeFragment owner;
    /**
     * Untyped list; elements are cast to Attribute on click.
     */
    final List items;

    HorizontalListListener(HomeFragment owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onItemClicked(int position) {
        Router.openLink(owner.getActivity(), owner.context, (Attribute) items.get(position), "Horizontal Dynamic List");
    }

    @Override
    public void onProductChecked(CartItem cartItem, boolean isLongPress) {

    }

    @Override
    public void onItemLongClicked(int position) {

    }
}

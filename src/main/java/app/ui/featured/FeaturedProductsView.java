/*
 * A vertical LinearLayout that shows every featured section as a direct child view, rather than
 * through a scrolling adapter view. Each call to setData builds a new FeaturedProductsAdapter and
 * links it back to this view through FeaturedActionRelay. It then clears the old children and adds
 * one row per section by calling getView directly. Events from the rows reach the listener set
 * with setOnItemClickedListener.
 */
package app.ui.featured;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.cart.model.Bundle2;
import app.cart.model.CartItem;
import app.cart.model.CartLine;

import java.util.List;

public class FeaturedProductsView extends LinearLayout {
    Context context;
    FeaturedProductsAdapter adapter;
    FeaturedViewListener listener;

    public FeaturedProductsView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        setFocusable(false);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickedListener(FeaturedViewListener listener) {
        this.listener = listener;
    }

    /**
     * Call setOnItemClickedListener before any row raises an event; the relay reads listener only
     * when an event arrives.
     */
    public void setData(List<Bundle2> items, CartLine config, int screenWidth) {
        adapter = new FeaturedProductsAdapter(context);
        adapter.setData(items, config, screenWidth);
        adapter.notifyDataSetChanged();
        adapter.setListener(new FeaturedActionRelay(this));
        // Clears the rows from any earlier call, so calling setData again replaces the rows
        // instead of stacking them.
        removeAllViews();
        // Builds each row with a null view to reuse, so every row gets its own freshly inflated
        // layout.
        for (int i = 0; i < items.size(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    public interface FeaturedViewListener {
        void onItemClicked(int featuredPosition, int productPosition);

        void onProductToggled(int featuredPosition, CartItem item, boolean isInWishlist);

        void onChildClicked(int featuredPosition, int productPosition);

        void onChildLongClicked(int featuredPosition, int productPosition);
    }
}

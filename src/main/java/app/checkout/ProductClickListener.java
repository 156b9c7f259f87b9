/*
 * Reacts to a featured-products section whose rows are Bundle2 groups of CartItems. A child tap
 * can store the tapped row in AppConfig.recentItems. It then opens the product by id with the
 * section label as source and logs a "Product" analytics event. A product toggle is passed on to
 * AppUtils.handleProductToggle, while long clicks and item clicks do nothing.
 */
package app.checkout;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Bundle2;
import app.cart.model.CartItem;
import app.cart.model.CartLine;
import app.ui.featured.FeaturedProductsView;

import com.qualaro.utils.Analytics;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Router;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
class ProductClickListener implements FeaturedProductsView.FeaturedViewListener {
    final HomeFragment owner;
    /**
     * Each element is cast to Bundle2; position picks the row and childPosition picks the CartItem
     * inside it.
     */
    final List rows;
    final CartLine section;

    ProductClickListener(HomeFragment owner, List rows, CartLine section) {
        this.owner = owner;
        this.rows = rows;
        this.section = section;
    }

    @Override
    public void onProductToggled(int position, CartItem cartItem, boolean isLongClick) {
        AppUtils.handleProductToggle(owner.context, owner.getActivity());
    }

    @Override
    public void onChildClicked(int position, int childPosition) {
        // Related products on: the row is stored as recent items; errors are swallowed so the product still
        // opens.
        try {
            if (AppConfig.relatedProductsEnabled)
                AppConfig.recentItems = ((Bundle2) rows.get(position)).getItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read again outside the try, so an out-of-range position or a non-Bundle2 row throws here
        // even when the recent-items step failed silently.
        CartItem cartItem = ((Bundle2) rows.get(position)).getItems().get(childPosition);
        Router.openProduct(owner.context, cartItem.productId, section.getLabel());
        JSONObject obj = new JSONObject();
        try {
            obj.put("Type", "Product");
            obj.put("Name", cartItem.getProductName());
            obj.put("Value", cartItem.getProductId());
            obj.put("App Name", AppResources.appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.trackEvent(section.getLabel() + " Clicked", obj, owner.getActivity());
    }

    @Override
    public void onChildLongClicked(int position, int childPosition) {

    }

    @Override
    public void onItemClicked(int position, int childPosition) {

    }
}

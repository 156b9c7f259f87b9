/*
 * Drives a product grid section whose rows are Bundle2 groups of CartItems, where the first or
 * last cell may be a configured link cell instead of a product. A child tap opens a link cell, or
 * else opens the product page and logs an analytics event. A long click flips the product's
 * wishlist membership in owner.dbHelper, logs it and shows a toast, and an item click hands the
 * row to owner.shareItem. The owner's firstCellEnabled and lastCellEnabled flags are read on every
 * tap.
 */
package app.checkout;

import android.widget.Toast;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Attribute;
import app.cart.model.Bundle2;
import app.cart.model.CartItem;
import app.cart.model.CartLine;
import app.storage.PriceCalculator;
import app.ui.featured.FeaturedProductsView;

import com.mimowigs.R;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Analytics;
import com.qualaro.utils.Router;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
class ProductGridListener implements FeaturedProductsView.FeaturedViewListener {
    final HomeFragment owner;
    /**
     * Its metadata supplies the link cells under "html_cell", and its label names both the product
     * source and the analytics event.
     */
    final CartLine section;
    final List rows;

    ProductGridListener(HomeFragment owner, CartLine section, List rows) {
        this.owner = owner;
        this.section = section;
        this.rows = rows;
    }

    @Override
    public void onProductToggled(int position, CartItem cartItem, boolean isLongClick) {
        AppUtils.handleProductToggle(owner.context, owner.getActivity());
    }

    @Override
    public void onChildClicked(int position, int childPosition) {
        // With a first cell configured, child 0 is that cell rather than a product, so it opens
        // the link in section metadata "html_cell.first_cell".
        if (owner.firstCellEnabled && childPosition == 0) {
            try {
                // A missing "html_cell" or "first_cell" key makes the lookup throw; the catch
                // below turns that into a printed stack trace and no navigation.
                Attribute attribute = new Attribute(section.getMetadata().getJSONObject("html_cell").getJSONObject("first_cell"));
                Router.openLink(owner.getActivity(), owner.context, attribute, "Html Grid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (owner.lastCellEnabled && childPosition == ((Bundle2) rows.get(position)).getItems().size() - 1) {
            try {
                Attribute attribute = new Attribute(section.getMetadata().getJSONObject("html_cell").getJSONObject("last_cell"));
                Router.openLink(owner.getActivity(), owner.context, attribute, "Html Grid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Related products on: the whole row is stored as recent items; a failure is swallowed so
                // the product still opens.
                if (AppConfig.relatedProductsEnabled)
                    AppConfig.recentItems = ((Bundle2) rows.get(position)).getItems();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when the tap is not on an enabled link cell; childPosition indexes the
            // row's item list as is.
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
    }

    @Override
    public void onChildLongClicked(int position, int childPosition) {
        // Toggles membership by product id. A product not yet in the wishlist is added with its
        // full CartItem, and one already in it is removed. Each path logs its own event and shows
        // its own toast.
        if (!PriceCalculator.isInWishlist(((Bundle2) rows.get(position)).getItems().get(childPosition).getProductId(), owner.dbHelper)) {
            PriceCalculator.addToWishlist(((Bundle2) rows.get(position)).getItems().get(childPosition), owner.dbHelper);
            JSONObject obj = new JSONObject();
            try {
                obj.put("Type", "Product");
                obj.put("Name", ((Bundle2) rows.get(position)).getItems().get(childPosition).getProductName());
                obj.put("App Name", AppResources.appName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unlike the tap event, the wishlist events carry no "Value" key.
            Analytics.trackEvent("Added To Wishlist", obj, owner.getActivity());
            Toast.makeText(owner.context, owner.getResources().getString(R.string.item_added_wishlist), Toast.LENGTH_SHORT).show();
        } else {
            PriceCalculator.removeFromWishlist(((Bundle2) rows.get(position)).getItems().get(childPosition).getProductId(), owner.dbHelper);
            JSONObject obj = new JSONObject();
            try {
                obj.put("Type", "Product");
                obj.put("Name", ((Bundle2) rows.get(position)).getItems().get(childPosition).getProductName());
                obj.put("App Name", AppResources.appName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Analytics.trackEvent("Removed From Wishlist", obj, owner.getActivity());
            Toast.makeText(owner.context, owner.getResources().getString(R.string.item_removed_wishlist), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(int position, int childPosition) {
        // Passes the whole row and the child index; the owner decides what gets shared.
        owner.shareItem((Bundle2) rows.get(position), childPosition);
    }
}

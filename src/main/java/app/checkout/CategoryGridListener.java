/*
 * Handles a tap in a category grid section. The category at the tapped position is logged as a
 * "Category Grid" analytics event under "<section label> Clicked". It is then opened through
 * Router.openLink.
 */
package app.checkout;

import app.cart.model.AppResources;
import app.cart.model.Attribute;
import app.cart.model.CartLine;
import app.ui.productgrid.ObservableProductGrid;

import com.qualaro.utils.Analytics;
import com.qualaro.utils.Router;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
class CategoryGridListener implements ObservableProductGrid.ProductClickListener {
    final HomeFragment owner;
    /**
     * Untyped list cast to Attribute on each tap; the grid's positions index straight into it.
     */
    final List categories;
    final CartLine section;

    CategoryGridListener(HomeFragment owner, List categories, CartLine section) {
        this.owner = owner;
        this.categories = categories;
        this.section = section;
    }

    @Override
    public void onItemClicked(int position) {
        Attribute attribute = (Attribute) categories.get(position);
        JSONObject obj = new JSONObject();
        try {
            obj.put("Type", "Category Grid");
            obj.put("Name", attribute.getName());
            obj.put("Value", attribute.getValue());
            obj.put("App Name", AppResources.appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is sent even if building the payload threw, carrying whichever keys were put
        // before the failure.
        Analytics.trackEvent(section.getLabel() + " Clicked", obj, owner.getActivity());
        Router.openLink(owner.getActivity(), owner.context, (Attribute) categories.get(position), "Category Grid");
    }
}

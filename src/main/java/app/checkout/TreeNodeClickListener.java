/*
 * Category tree click handler: collapses the whole tree, opens the category through
 * Router.openCategory under "Category Tree", then sends a "Category Menu Clicked" analytics event.
 */
package app.checkout;

import android.app.Activity;
import android.content.Context;

import app.cart.model.AppResources;
import app.cart.model.Attribute;
import app.cart.model.Category;

import com.unnamed.b.atv.model.TreeNode;

import com.qualaro.utils.Analytics;
import com.qualaro.utils.Router;

import org.json.JSONObject;

class TreeNodeClickListener implements TreeNode.TreeNodeClickListener {
    final HomeFragment homeFragment;
    final Category category;
    final Context context;
    TreeNodeClickListener(HomeFragment homeFragment,
                                 Category category,
                                 Context context) {
        this.homeFragment = homeFragment;
        this.category = category;
        this.context = context;
    }

    @Override
    public void onClick(TreeNode treeNode, Object o) {
        homeFragment.treeView.collapseAll();
        // Attribute fields are reused: the id as name, the thumbnail URL as type, the banner URL
        // as value and the description as image URL.
        Attribute value = new Attribute();
        value.setName(category.getId());
        value.setType(category.getThumbnailUrl());
        value.setValue(category.getBannerUrl());
        value.setImageUrl(category.getDescription());
        // The context must be an Activity for this cast.
        Router.openCategory((Activity) context, context,
                value, "Category Tree");
        JSONObject body = new JSONObject();
        // The event reports the description under "image" and the title under "Category ID"; if a
        // put fails, it is logged and the event is still sent with the keys added so far.
        try {
            body.put("Name", category.getId());
            body.put("image", category.getDescription());
            body.put("Category ID", category.getTitle());
            body.put("App Name", AppResources.appName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Analytics.trackEvent("Category Menu Clicked", body, homeFragment.getActivity());
    }
}

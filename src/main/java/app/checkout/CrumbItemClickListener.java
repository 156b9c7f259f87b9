/*
 * Handles taps in HomeFragment's category list using the raw list given at construction. A
 * category with children is written to the static CrumbActivity.selectedCategory, so the value
 * outlives the click, and is then shown as a new level; a category without children is opened
 * through Router.openCategory.
 */
package app.checkout;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import app.cart.model.AppConfig;
import app.cart.model.Attribute;
import app.cart.model.Category;

import com.mimowigs.R;
import com.qualaro.robin.activity.CrumbActivity;
import com.qualaro.utils.Router;

import java.util.List;

/**
 * With children, pushes a level-2 list into the drawer (or opens CrumbActivity outside it); with
 * none, opens its category.
 */
class CrumbItemClickListener implements AdapterView.OnItemClickListener {

    final HomeFragment homeFragment;
    /**
     * Raw list: each element is cast to Category on click, so any other element type fails there.
     */
    final List items;
    CrumbItemClickListener(HomeFragment homeFragment, List items) {
        this.homeFragment = homeFragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Attribute attribute = new Attribute();
        Category cat = (Category) items.get(position);
        // getChildren must return a list; an empty one means the category opens directly.
        if (cat.getChildren().size() > 0) {
            FragmentTransaction transection = homeFragment.getFragmentManager().beginTransaction();
            transection.setBreadCrumbTitle(homeFragment.getString(R.string.title_activity_crumbview));
            CrumbActivity.selectedCategory = (Category) items.get(position);
            // Outside the drawer the level opens on its own screen. In the drawer, selectedCategory
            // is never null here, since cat was already dereferenced above, so the else branch is
            // the one taken.
            if (!homeFragment.drawerMode) {
                homeFragment.startActivity(new Intent(homeFragment.context, CrumbActivity.class));
            } else if (CrumbActivity.selectedCategory == null) {
                CategoryListFragment subCategoryFragment = CategoryListFragment.newLevelInstance(2);
                subCategoryFragment.categories = AppConfig.getCategories();
                transection.add(R.id.drawer_linearlayout, subCategoryFragment);
                transection.addToBackStack(null);
                transection.commitAllowingStateLoss();
            } else {
                CategoryListFragment subCategoryFragment = CategoryListFragment.newLevelInstance(2);
                List<Category> childCategory = CrumbActivity.selectedCategory.getChildren();
                subCategoryFragment.categories = childCategory;
                // Replaces the breadcrumb title set above with the tapped category's id.
                transection.setBreadCrumbTitle(CrumbActivity.selectedCategory.getId());
                transection.add(R.id.drawer_linearlayout, subCategoryFragment);
                transection.addToBackStack(null);
                transection.commitAllowingStateLoss();
            }
        } else {
            // The Attribute reuses category fields: the id as name, the thumbnail URL as type and
            // the banner URL as value, reported under "Category Menu".
            attribute.setName(cat.getId());
            attribute.setType(cat.getThumbnailUrl());
            attribute.setValue(cat.getBannerUrl());
            // The cast requires homeFragment.context to be an Activity.
            Router.openCategory((Activity) homeFragment.context, homeFragment.context, attribute, "Category Menu");
        }

    }
}

/*
 * Handles taps in a category list. A category with no children opens through Router.openCategory
 * with an Attribute built from its fields. A category with children pushes a new
 * CategoryListFragment one level deeper, listing those children, into the drawer container on the
 * back stack.
 */
package app.checkout;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import app.cart.model.Attribute;
import app.cart.model.Category;

import com.mimowigs.R;
import com.qualaro.utils.Router;

import java.util.List;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    final CategoryListFragment owner;
    final FragmentManager.BackStackEntry backStackEntry;
    CategoryItemClickListener(CategoryListFragment owner) {
        this.owner = owner;
        // Runs at construction and uses owner.containerId as a back stack index, so the stack must
        // already hold an entry at that index or the lookup fails.
        backStackEntry = owner.mFragmentManager.getBackStackEntryAt(owner.containerId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedTitle = owner.categories.get(position).getId();
        String title = owner.categories.get(position).getId();
        owner.valueTextView.setText(title);
        List<Category> child = owner.categories.get(position).getChildren();
        if (owner.categories.get(position).getChildren().isEmpty()) {
            // The Attribute reuses category fields: the id as name, the thumbnail URL as type and
            // the banner URL as value.
            Attribute value = new Attribute();
            value.setName(owner.categories.get(position).getId());
            value.setType(owner.categories.get(position).getThumbnailUrl());
            value.setValue(owner.categories.get(position).getBannerUrl());
            Router.openCategory(owner.getActivity(), owner.context, value, "");
        } else {
            FragmentTransaction transection = owner.mFragmentManager.beginTransaction();
            transection.setBreadCrumbTitle(owner.selectedTitle);
            // The child list is assigned directly on the new instance; only the level goes into
            // its arguments.
            CategoryListFragment subCategoryFragment = CategoryListFragment.newLevelInstance(owner.level + 1);
            subCategoryFragment.categories = child;
            transection.add(R.id.drawer_linearlayout, subCategoryFragment);
            transection.addToBackStack(null);
            transection.commitAllowingStateLoss();
        }
    }
}

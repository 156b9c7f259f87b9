package com.qualaro.robin.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import app.cart.model.AppConfig;
import app.cart.model.Category;
import app.checkout.CategoryListFragment;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.mimowigs.R;
import com.qualaro.utils.AppSettings;

/**
 * One category level on its own: the children of selectedCategory, or the top categories when
 * none is selected, as the first CategoryListFragment level under the breadcrumb. Deeper levels
 * go onto the back stack; going back past the first level closes the screen.
 */
public class CrumbActivity extends LocalizationActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Set before this screen starts. Null means the top categories are shown.
     */
    public static Category selectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crumb);
        setTitle(R.string.title_activity_crumbview);
        // The first level shows either the selected category's children or the top categories.
        CategoryListFragment level = CategoryListFragment.newLevelInstance(1);
        level.categories = selectedCategory == null ? AppConfig.getCategories() : selectedCategory.getChildren();
        // Registered before the first commit, so every later pop is seen.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // The first level goes onto the back stack too: its list reads back stack entry 0.
        getSupportFragmentManager().beginTransaction()
                .setBreadCrumbTitle(selectedCategory == null ? getString(R.string.title_activity_crumbview) : selectedCategory.getId())
                .add(R.id.drawer_linearlayout, level)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackStackChanged() {
        // Back pops the levels one at a time. Once the first level's entry is popped, the stack is
        // empty and the screen closes.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }
}

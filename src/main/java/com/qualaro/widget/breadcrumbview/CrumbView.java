package com.qualaro.widget.breadcrumbview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanriren.breadcrumbtoolbar.BreadcrumbScrollView;
import com.lanriren.breadcrumbtoolbar.BreadcrumbViewIds;

/**
 * A breadcrumb strip over the activity's back stack: one crumb per entry, titled with the
 * entry's breadcrumb title. Tapping a crumb pops the entries after it.
 */
public class CrumbView extends BreadcrumbScrollView implements BreadcrumbScrollView.BreadcrumbItemCallback,
        FragmentManager.OnBackStackChangedListener {

    private final LinearLayout crumbs;
    private FragmentManager fragments;

    public CrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        crumbs = new LinearLayout(context);
        crumbs.setId(BreadcrumbViewIds.breadcrumb_scroll_view_inner_layout);
        addView(crumbs);
        setBreadcrumbItemCallback(this);
    }

    public void setActivity(Activity activity) {
        // The activity must be a FragmentActivity, or the cast throws ClassCastException.
        fragments = ((FragmentActivity) activity).getSupportFragmentManager();
        fragments.addOnBackStackChangedListener(this);
        // Builds crumbs for the stack as it is now, not only after the next change.
        onBackStackChanged();
    }

    @Override
    public void onBackStackChanged() {
        // The strip is rebuilt from scratch on every change.
        crumbs.removeAllViews();
        for (int i = 0; i < fragments.getBackStackEntryCount(); i++) {
            // String.valueOf turns an entry without a title into the text "null".
            addItem(String.valueOf(fragments.getBackStackEntryAt(i).getBreadCrumbTitle()), i + 1);
        }
    }

    /**
     * Crumb positions start at 1, so the crumb at a position keeps that many entries.
     */
    @Override
    public void onItemClick(int position) {
        // Pops are queued, so the count is read once. With 4 entries, tapping crumb 2 pops twice
        // and leaves 2.
        for (int i = fragments.getBackStackEntryCount(); i > position; i--) {
            fragments.popBackStack();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // fragments is null when setActivity was never called.
        if (fragments != null) fragments.removeOnBackStackChangedListener(this);
    }
}

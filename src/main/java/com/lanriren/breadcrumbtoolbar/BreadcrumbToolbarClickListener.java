/*
 * On click, reports the toolbar's current breadcrumb count to its listener if one is set, so an
 * empty list reports 0. It does nothing when no listener is set.
 */
package com.lanriren.breadcrumbtoolbar;

import android.view.View;

class BreadcrumbToolbarClickListener implements View.OnClickListener {

    final BreadcrumbToolbar toolbar;

    BreadcrumbToolbarClickListener(BreadcrumbToolbar mToolbar) {
        this.toolbar = mToolbar;
    }

    @Override
    public void onClick(View v) {
        if (this.toolbar.breadcrumbListener != null)
        {
            this.toolbar.breadcrumbListener.onBreadcrumbAction(this.toolbar.breadcrumbItems.size());
        }
    }
}

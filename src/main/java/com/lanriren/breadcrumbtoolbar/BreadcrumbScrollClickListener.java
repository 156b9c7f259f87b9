/*
 * Forwards a breadcrumb button click to the scroll view's item callback. It passes the position
 * that createItemView stored in the button's tag.
 */
package com.lanriren.breadcrumbtoolbar;

import android.view.View;

class BreadcrumbScrollClickListener implements View.OnClickListener {

    final BreadcrumbScrollView scrollView;

    BreadcrumbScrollClickListener(BreadcrumbScrollView mScrollView) {
        this.scrollView = mScrollView;
    }

    @Override
    public void onClick(View v) {
        if (this.scrollView.itemCallback != null)
        {
            // This unboxes the Integer tag, so a clicked view whose tag is null or not an Integer
            // makes the cast throw.
            int clickedItemPosition = (int) v.getTag();
            this.scrollView.itemCallback.onItemClick(clickedItemPosition);
        }
    }
}

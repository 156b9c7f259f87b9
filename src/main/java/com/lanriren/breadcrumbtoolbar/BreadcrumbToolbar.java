package com.lanriren.breadcrumbtoolbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A toolbar holding breadcrumb items; its navigation button reports the breadcrumb action with
 * the number of items.
 */
public class BreadcrumbToolbar extends Toolbar {

    /**
     * Null until a listener is set.
     */
    BreadcrumbToolbarListener breadcrumbListener;
    final List<BreadcrumbItem> breadcrumbItems = new ArrayList<>();

    public BreadcrumbToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed in the constructor, so the navigation button reports from the start; another
        // setNavigationOnClickListener call would replace it.
        setNavigationOnClickListener(new BreadcrumbToolbarClickListener(this));
    }

    public interface BreadcrumbToolbarListener {
        void onBreadcrumbAction(int itemCount);
    }
}

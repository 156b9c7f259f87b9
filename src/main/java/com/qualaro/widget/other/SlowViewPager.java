package com.qualaro.widget.other;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The image slider's pager. Pages turn at once here (the pager in use has no scroll animation to
 * slow down).
 */
public class SlowViewPager extends ViewPager {

    /**
     * Only passes the attributes on; page changes use the ViewPager's own scrolling.
     */
    public SlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

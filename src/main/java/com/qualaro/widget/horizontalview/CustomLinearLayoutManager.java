package com.qualaro.widget.horizontalview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The slider's layout manager; it measures its items to wrap them (setAutoMeasureEnabled).
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Orientation is LinearLayoutManager.HORIZONTAL or VERTICAL; reverseLayout lays items out from
     * the end.
     */
    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}

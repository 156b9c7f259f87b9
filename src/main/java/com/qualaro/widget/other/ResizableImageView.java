/*
 * Sizes an ImageView to the full offered width and scales the height to keep the drawable's
 * proportions.
 */
package com.qualaro.widget.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view as tall as its image needs at the width it is given.
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable image = getDrawable();
        // With no drawable or no intrinsic width, normal ImageView measuring applies.
        if (image == null || image.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer arithmetic: 300 px offered for a 200 × 100 image gives 300 × 100 / 200 = 150 px.
        setMeasuredDimension(width, width * image.getIntrinsicHeight() / image.getIntrinsicWidth());
    }
}

/*
 * An ImageView that, when the ratio is switched on, replaces its measured height with a multiple
 * of its measured width.
 */
package com.qualaro.widget.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose height, when enabled, is its width times the aspect ratio.
 */
public class AspectRatioImageView extends ImageView {

    private boolean aspectRatioEnabled;
    private float aspectRatio = 1f;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatioEnabled(boolean enabled) {
        aspectRatioEnabled = enabled;
        // Each setter requests a new layout so the height is recomputed.
        requestLayout();
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width stays as measured: 200 px wide at ratio 1.5 gives 300 px tall, rounded to the
        // nearest pixel.
        if (aspectRatioEnabled) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width * aspectRatio));
        }
    }
}

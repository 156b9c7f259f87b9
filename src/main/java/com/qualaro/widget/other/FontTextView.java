package com.qualaro.widget.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view. The code names no font file, so it keeps the theme's font.
 */
public class FontTextView extends TextView {

    /**
     * Only passes the attributes on; no typeface is set here.
     */
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

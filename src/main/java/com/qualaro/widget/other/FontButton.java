package com.qualaro.widget.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button. The code names no font file, so it keeps the theme's font.
 */
public class FontButton extends Button {

    /**
     * Only passes the attributes on; no typeface is set here.
     */
    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

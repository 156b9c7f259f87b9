package com.qualaro.widget.horizontalview;

import android.view.View;

/**
 * The banner list's tap listener type; the home screen routes banner taps to it.
 */
public class BannerAdapter {

    /**
     * Takes the tapped banner view and its position.
     */
    public interface Listener {
        void onBannerClick(View view, int position);
    }
}

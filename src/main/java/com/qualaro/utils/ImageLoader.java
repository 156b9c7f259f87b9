package com.qualaro.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The app's image loads go through Picasso: with(context).load(url or resource id), then
 * placeholder, error, resize, centerCrop, onlyScaleDown, fit, noFade and into(view[, Callback]).
 */
public class ImageLoader {

    public static Picasso with(Context context) {
        // Picasso.with returns one shared instance, so settings made on it apply to every load.
        return Picasso.with(context);
    }
}

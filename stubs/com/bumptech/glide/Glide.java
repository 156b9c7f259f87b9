// Stands in for Glide 4's Glide (com.github.bumptech.glide): the entry point of an image load,
// which this stand-in hands to Picasso 2.5.2.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}

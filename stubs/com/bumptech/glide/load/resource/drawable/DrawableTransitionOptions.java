// Stands in for Glide 4's DrawableTransitionOptions: the cross-fade shown when an image arrives.
package com.bumptech.glide.load.resource.drawable;

public class DrawableTransitionOptions {

    public static DrawableTransitionOptions withCrossFade() {
        return new DrawableTransitionOptions();
    }
}

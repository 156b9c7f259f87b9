// Stands in for Glide 4's DiskCacheStrategy: ALL keeps what is loaded, as Picasso's memory and
// HTTP caches do by default.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    /**
     * Glide also has NONE, DATA, RESOURCE and AUTOMATIC.
     */
    ALL
}

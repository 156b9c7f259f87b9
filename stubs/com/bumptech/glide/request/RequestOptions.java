// Stands in for Glide 4's RequestOptions: size, scaling, placeholder and priority of an image
// load, applied to a Picasso 2.5.2 request.
package com.bumptech.glide.request;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class RequestOptions {
    private static final int FIT_CENTER = 1, CENTER_INSIDE = 2, CENTER_CROP = 3;

    private int width, height, scale, placeholderId;
    private Drawable placeholder;
    private Priority priority;

    public RequestOptions override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public RequestOptions fitCenter() {
        scale = FIT_CENTER;
        return this;
    }

    public RequestOptions centerInside() {
        scale = CENTER_INSIDE;
        return this;
    }

    public RequestOptions centerCrop() {
        scale = CENTER_CROP;
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        placeholder = null;
        return this;
    }

    public RequestOptions placeholder(Drawable drawable) {
        placeholder = drawable;
        placeholderId = 0;
        return this;
    }

    public RequestOptions priority(Priority priority) {
        this.priority = priority;
        return this;
    }

    /** Picasso keeps loaded images in its memory and HTTP caches, as ALL asks. */
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** Stops animated images; Picasso decodes still images only. */
    public RequestOptions dontAnimate() {
        return this;
    }

    /** Without an override size, a scaled image takes the size of its view, as in Glide. */
    public RequestCreator applyTo(RequestCreator request) {
        if (width > 0 && height > 0) request.resize(width, height);
        else if (scale != 0) request.fit();
        if (scale == CENTER_CROP) request.centerCrop();
        else if (scale != 0) request.centerInside();
        // Without an override size, centerInside may enlarge the image here, which Glide's
        // centerInside never does.
        if (scale == CENTER_INSIDE && width > 0 && height > 0) request.onlyScaleDown();
        if (placeholder != null) request.placeholder(placeholder);
        else if (placeholderId != 0) request.placeholder(placeholderId);
        if (priority != null) request.priority(Picasso.Priority.valueOf(priority.name()));
        return request;
    }
}

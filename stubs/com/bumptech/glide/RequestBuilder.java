// Stands in for Glide 4's RequestBuilder: one image load with its options and transition, run by
// Picasso 2.5.2.
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class RequestBuilder {
    private final Context context;
    private final String url;
    private RequestOptions options = new RequestOptions();
    private boolean crossFade;

    RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public RequestBuilder transition(DrawableTransitionOptions transition) {
        // Any transition turns on Picasso's fade, and its options are ignored.
        crossFade = true;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public void into(ImageView view) {
        // Glide shows the placeholder for an empty address; Picasso does so for a null one.
        RequestCreator request = Picasso.with(context).load(url == null || url.trim().isEmpty() ? null : url);
        if (!crossFade) request.noFade();
        options.applyTo(request).into(view);
    }
}

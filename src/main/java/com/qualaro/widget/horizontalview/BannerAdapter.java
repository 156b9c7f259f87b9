package com.qualaro.widget.horizontalview;

import android.content.Context;
import android.view.View;

/**
 * The banner list's adapter whose banners report taps to a listener.
 */
public class BannerAdapter extends app.ui.banner.BannerAdapter {

    private final Listener listener;

    public BannerAdapter(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(view -> listener.onBannerClick(view, position));
    }

    public interface Listener {
        void onBannerClick(View view, int position);
    }
}

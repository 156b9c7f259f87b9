/*
 * Feeds a RecyclerView with one image row per Attribute, giving each row's image the item's weight
 * as its aspect ratio and loading the item's image URL through Glide. setData swaps in the list
 * and reads padding and placeholder settings from the metadata JSON, and onBindViewHolder then
 * applies them to every row. The list starts empty, so nothing shows until setData runs.
 */
package app.ui.banner;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.cart.model.Attribute;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mimowigs.R;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.other.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {


    Context context;
    private int padding = 0, screenWidth;
    private boolean showTopBottomPadding = false, hidePlaceholderColor = false;
    private List<Attribute> items;
    /**
     * Overwritten on each bind, so it holds only the ratio of the row bound last.
     */
    private double aspectRatio;

    public BannerAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    /**
     * Replaces the list by reference without notifying, so the caller must call
     * notifyDataSetChanged afterwards, as BannerRecyclerView does.
     */
    public void setData(List<Attribute> items,JSONObject metadata, int screenWidth) {
        this.items = items;
        this.screenWidth = screenWidth;
        readConfig(metadata);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.template_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        try {

            // The item's weight is used directly as the image's aspect ratio, narrowed to float.
            aspectRatio = items.get(position).getWeight();
            holder.image.setAspectRatioEnabled(true);
            holder.image.setAspectRatio((float) aspectRatio);

            int color = AppUtils.getPlaceholderColor();
            // When hide_placeholder_color is true, the transparent color resource replaces the
            // default placeholder while the image loads.
            if (hidePlaceholderColor) {
                color = R.color.transparent;
            }
            RequestOptions options = new RequestOptions()
                    .placeholder(color)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .centerCrop()
                    .dontAnimate();
            Glide.with(context)
                    .load(items.get(position).getImageUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(options)
                    .into(holder.image);

            // Only the bottom edge is padded, by twice the configured dp: padding 4 at density 2.0
            // gives 4*2+0.5=8.5, truncated to 8, so 16 px below the image.
            int pixels = toPixels(padding);
            holder.image.setPadding(0, 0, 0, pixels * 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int toPixels(int dp) {
        // Converts dp using the system display density, rounding half up by adding 0.5 before the
        // int cast.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private void readConfig(JSONObject metadata) {
        try {
            // getInt and getBoolean throw when a key is missing, and the empty catch means later
            // keys are then not read while earlier values stay; only hide_placeholder_color is
            // optional.
            padding = metadata.getInt("padding");
            showTopBottomPadding = metadata.getBoolean("showTopBottomPadding");
            if (metadata.has("hide_placeholder_color")) {
                hidePlaceholderColor = metadata.getBoolean("hide_placeholder_color");
            }

        } catch (Exception ex) {
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        AspectRatioImageView image;

        public BannerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.slider_imageview);
            container = (FrameLayout) itemView.findViewById(R.id.bannerLayout);
        }
    }
}

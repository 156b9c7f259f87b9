/*
 * Vertical RecyclerView with nested scrolling turned off that owns a BannerAdapter and passes
 * banner data on to it, after first turning the config's padding into its own outer padding and
 * layout params.
 */
package app.ui.banner;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import app.cart.model.Attribute;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerRecyclerView extends RecyclerView {


    Context context;
    BannerAdapter adapter;
    private OnBlogClickListener clickListener;

    public BannerRecyclerView(Context context) {
        super(context);
        this.context = context;
        this.adapter = new BannerAdapter(this.context);
        setAdapter(this.adapter);
        setNestedScrollingEnabled(false);
        setLayoutManager(new LinearLayoutManager(context, VERTICAL, false));
        setOnBlogClickListener(new BlogClickBridge(this));
    }

    public void setData(List<Attribute> items, JSONObject config, int screenWidth) {
        try {
            int padding = 0;
            if (config.has("padding"))
                padding = toPixels(config.getInt("padding"));
            // A missing showTopBottomPadding throws here, which skips the padding and layout
            // params, but the adapter below is still updated.
            boolean showTopBottomPadding = config.getBoolean("showTopBottomPadding");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Side padding is always applied and top padding only when showTopBottomPadding is
            // true; bottom padding stays 0 in both cases.
            if (showTopBottomPadding)
                setPadding(padding, padding, padding, 0);
            else
                setPadding(padding, 0, padding, 0);

            setLayoutParams(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter reads the same config for its per-row padding and placeholder, then
        // notifyDataSetChanged rebinds every row.
        adapter.setData(items, config, screenWidth);
        adapter.notifyDataSetChanged();
    }

    public void setOnBlogClickListener(OnBlogClickListener blogClickListener) {
        this.clickListener = blogClickListener;
    }

    public static int toPixels(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public interface OnBlogClickListener {
    }

}

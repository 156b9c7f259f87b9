/*
 * Supplies one image cell per Attribute to the product grid. It loads each image with Glide at the
 * grid's aspect ratio and reports taps by position through GridItemClickCallback. setItems
 * replaces the list reference and the ratio; the grid calls notifyDataSetChanged afterwards, as
 * ObservableProductGrid.configure does.
 */
package app.ui.productgrid;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.cart.model.Attribute;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mimowigs.R;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.other.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Attribute> items;
    private int screenWidth;
    float aspectRatio = 1.0f;
    /**
     * A single shared field that each getView overwrites, so it refers only to the view being
     * bound by the current call.
     */
    private ProductGridAdapter.GridViewHolder holder;
    ProductGridAdapter.GridItemClickCallback itemClickListener;

    public ProductGridAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        items = new ArrayList<>();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled view reuses the holder in its tag; only a null view inflates a new cell.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.template_grid, null);

            holder = new ProductGridAdapter.GridViewHolder();

            holder.image = (AspectRatioImageView) view.findViewById(R.id.grid_imageview);

            view.setTag(holder);
        } else
            holder = (ProductGridAdapter.GridViewHolder) view.getTag();

        // An index outside the list or a failure while loading is logged, and the view is returned
        // without a new image request.
        try {
            Attribute item = items.get(position);

            // A new listener is set on every bind, so a recycled cell reports its current
            // position, not an old one.
            holder.image.setOnClickListener(new GridItemClickListener(this, position));

            holder.image.setAspectRatioEnabled(true);
            holder.image.setAspectRatio(aspectRatio);

            // Shows a placeholder while loading and caches images on disk. centerInside scales an
            // image down to fit the cell without cropping it.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(AppUtils.getPlaceholder())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .centerInside()
                    .dontAnimate();

            com.bumptech.glide.Glide.with(context)
                    .load(item.getImageUrl())
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .apply(requestOptions)
                    .into(holder.image);

        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
        }

        return view;
    }

    /**
     * The list is held by reference, and the ratio is applied to cells the next time they are
     * bound.
     */
    public void setItems(List<Attribute> products, int screenWidth, float ratio) {
        this.items = products;
        this.screenWidth = screenWidth;
        this.aspectRatio = ratio;
    }

    public void setItemClickListener(GridItemClickCallback listener) {
        itemClickListener = listener;
    }

    static class GridViewHolder {
        AspectRatioImageView image;
    }

    public interface GridItemClickCallback {
        void onItemClicked(int position);
    }
}

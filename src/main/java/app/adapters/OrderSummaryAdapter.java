/*
 * Lists cart items for an order summary, each row showing the name, quantity, formatted price and
 * a thumbnail loaded with Glide. setItems supplies the list, and rows reuse an OrderSummaryHolder
 * kept in the view tag.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mimowigs.R;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.widget.other.FontTextView;

import app.cart.model.CartItem;

import java.util.List;

public class OrderSummaryAdapter extends BaseAdapter {

    /**
     * Unset until setItems runs, and getCount needs it set.
     */
    private List<CartItem> items;
    private LayoutInflater inflater;
    private Context context;

    public OrderSummaryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list without notifying observers, so the caller must refresh the view.
     */
    public void setItems(List<CartItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderSummaryHolder holder;
        // Inflates and caches the four views only for a new row; a recycled row gets them back
        // from the tag.
        if (convertView == null) {
            holder = new OrderSummaryHolder();
            convertView = inflater.inflate(R.layout.template_order_summary, null);
            holder.name = convertView.findViewById(R.id.item_name_textview);
            holder.quantity = convertView.findViewById(R.id.item_quantity_textview);
            holder.price = convertView.findViewById(R.id.item_price_textview);
            holder.image = convertView.findViewById(R.id.item_imageview);
            convertView.setTag(holder);
        } else {
            holder = (OrderSummaryHolder) convertView.getTag();
        }
        CartItem item = items.get(position);
        holder.name.setText(item.getProductName());
        holder.price.setText(PriceFormatter.formatPrice(item.getPrice(), true));
        holder.quantity.setText(item.getCartQuantity().toString());
        //load image
        try {
            // The request targets a 75 by 75 dp size converted to pixels, shows the app
            // placeholder while loading, caches with DiskCacheStrategy.ALL and runs at high
            // priority.
            com.bumptech.glide.request.RequestOptions reqOptions = new com.bumptech.glide.request.RequestOptions().fitCenter().override(AppUtils.dpToPx(75.0), AppUtils.dpToPx(75.0))
                    .placeholder(AppUtils.getPlaceholder()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).priority(com.bumptech.glide.Priority.HIGH).centerInside().dontAnimate();
            // The image URL is taken from the item's option string.
            String imgUrl = item.getOptionString();
            // Glide ties the request to the context's lifecycle, and loading into a recycled view
            // replaces that view's earlier request.
            com.bumptech.glide.Glide.with(context).load(imgUrl).transition(DrawableTransitionOptions.withCrossFade()).apply(reqOptions).into(holder.image);
        } catch (Exception e) {
            // A failed load setup is only printed, and the row keeps its text.
            e.printStackTrace();
        }
        return convertView;
    }

    static class OrderSummaryHolder {
        FontTextView name;
        FontTextView quantity;
        FontTextView price;
        ImageView image;
    }
}

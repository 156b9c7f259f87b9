/*
 * Shows the cart's items with one RowAdapter, created once and installed by setItems, which also
 * takes the activity used to inflate rows and load images. Each row binds its buttons to the item
 * it shows. Open and remove go straight to the listener, while plus and minus change the item's
 * quantity, save it through PriceCalculator, redraw the rows and pass the whole list to the
 * listener. Every row button handler calls the listener.
 */
package com.qualaro.widget.verticallist.cart;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.cart.model.CartItem;
import app.storage.PriceCalculator;

import com.mimowigs.R;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.ImageLoader;
import com.qualaro.utils.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart's lines (template_cart_row): image, name, variant, price and quantity. + and - change
 * the quantity in the database (- on a single item asks to remove it); the listener hears of
 * changes, taps and removals. Inside a scrolling parent it is as tall as all its rows.
 */
public class CartListView extends ListView {

    private List<CartItem> items = new ArrayList<>();
    private Activity activity;
    private CartListListener listener;
    /**
     * One adapter serves the view's lifetime; it always reads the current items field.
     */
    private final RowAdapter adapter = new RowAdapter();

    public CartListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCartListener(CartListListener listener) {
        this.listener = listener;
    }

    /**
     * The footers are views shown under the lines.
     */
    public void setItems(List<CartItem> items, List<View> footers, Activity activity) {
        // Footers are added before the adapter is set, the order that older ListView versions
        // require.
        this.items = items;
        this.activity = activity;
        for (View footer : footers) {
            addFooterView(footer);
        }
        setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // As in the product grid, the largest size a MeasureSpec can carry with AT_MOST makes
            // the list measure every row instead of one.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void quantityChanged(CartItem item) {
        // The item is saved first, so onItemsChanged sees stored quantities; notifyDataSetChanged
        // then rebinds the rows with the new count.
        PriceCalculator.updateProduct(item);
        adapter.notifyDataSetChanged();
        listener.onItemsChanged(items);
    }

    private class RowAdapter extends BaseAdapter {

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
        public View getView(final int position, View row, ViewGroup parent) {
            if (row == null) {
                // Rows are inflated with the activity passed to setItems.
                row = LayoutInflater.from(activity).inflate(R.layout.template_cart_row, parent, false);
            }
            final CartItem item = items.get(position);
            ImageView image = row.findViewById(R.id.cart_row_image);
            if (TextUtils.isEmpty(item.optionString)) {
                image.setImageDrawable(null);
            } else {
                ImageLoader.with(activity).load(item.optionString).placeholder(AppUtils.getPlaceholderColor()).into(image);
            }
            TextView name = row.findViewById(R.id.cart_row_name);
            name.setText(item.getProductName());
            ((TextView) row.findViewById(R.id.cart_row_variant)).setText(item.getVariantTitle());
            ((TextView) row.findViewById(R.id.cart_row_price)).setText(PriceFormatter.formatPrice(item.getPrice(), true));
            ((TextView) row.findViewById(R.id.cart_row_quantity)).setText(String.valueOf(item.getCartQuantity()));
            View.OnClickListener open = v -> listener.onItemClick(item);
            image.setOnClickListener(open);
            name.setOnClickListener(open);
            // The position passed is the row's index in items when it was bound.
            row.findViewById(R.id.cart_row_remove).setOnClickListener(v -> listener.onItemRemove(item, position));
            row.findViewById(R.id.cart_row_plus).setOnClickListener(v -> {
                // The row is saved and redrawn only when incrementCartQuantity returns true.
                if (item.incrementCartQuantity()) quantityChanged(item);
            });
            row.findViewById(R.id.cart_row_minus).setOnClickListener(v -> {
                // A quantity of 3 becomes 2 and is saved; at 1 the item is not set to 0 but is
                // handed to the listener's onItemRemove, which decides what happens.
                if (item.getCartQuantity() > 1) {
                    item.decrementCartQuantity();
                    quantityChanged(item);
                } else {
                    listener.onItemRemove(item, position);
                }
            });
            return row;
        }
    }

    public interface CartListListener {
        void onItemsChanged(List<CartItem> items);

        void onItemClick(CartItem item);

        void onItemRemove(CartItem item, int position);
    }
}

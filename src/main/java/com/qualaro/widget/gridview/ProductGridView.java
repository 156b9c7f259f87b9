/*
 * Shows CartItem cells in a GridView whose column count depends on the layout string, with a new
 * adapter per setProducts call that reads the products, aspect ratio and listener fields. bindCell
 * fills a single template_product_cell and is static so the horizontal card row reuses it; it also
 * wires the wishlist star to the app database. onMeasure lets the grid report the height of all
 * rows when a parent measures it without a height limit. The adapter reaches the listener from its
 * share and star callbacks at tap time.
 */
package com.qualaro.widget.gridview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import app.cart.model.CartItem;
import app.cart.model.CartLine;
import app.storage.DatabaseHelper;
import app.storage.PriceCalculator;

import com.mimowigs.R;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.ImageLoader;
import com.qualaro.utils.MyApplication;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.widget.other.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of product cells. Inside a scrolling parent it is as tall as all its rows.
 */
public class ProductGridView extends GridView {

    /**
     * Public and read only by setProducts, so a change takes effect at the next setProducts call.
     */
    public int columns = 2;
    private List<CartItem> products = new ArrayList<>();
    private float aspectRatio = 1f;
    private Listener listener;

    public ProductGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The section's metadata may give the cell images' aspectRatio (height / width).
     */
    public void setConfig(CartLine config) {
        // A missing key gives 1.0, square cells; 1.5 makes each image one and a half times as tall
        // as it is wide. It applies when cells are next bound.
        aspectRatio = (float) config.getMetadata().optDouble("aspectRatio", 1.0);
    }

    /**
     * "Grid" lays the products out in the grid's columns, any other layout in one.
     */
    public void setProducts(List<CartItem> products, String layout) {
        this.products = products;
        // With columns at 2, "Grid" gives two columns; "List", null or any other string gives one.
        // The match is case-sensitive.
        setNumColumns("Grid".equals(layout) ? columns : 1);
        setAdapter(new CellAdapter());
    }

    public void setOnItemClickedListener(final Listener listener) {
        this.listener = listener;
        // These lambdas use the listener argument, while the adapter's share and star callbacks
        // read the listener field set just above.
        setOnItemClickListener((parent, view, position, id) -> listener.onChildClicked(position));
        setOnItemLongClickListener((parent, view, position, id) -> {
            listener.onChildLongClicked(position);
            return true;
        });
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
            // largest size it can carry; with AT_MOST the GridView measures every row and takes
            // their total height instead of one row's.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Fills a template_product_cell: a product's image, name, price and wishlist star (kept in
     * the app's database). A cell without a product id shows image and title only; one without a
     * name shows its HTML (the grid's first and last cells).
     */
    public static void bindCell(View cell, final CartItem item, float aspectRatio, final CompoundButton.OnCheckedChangeListener onToggled) {
        // A non-empty product id marks a real product; it decides the price text, the star and, in
        // the adapter, the share button.
        boolean product = item.productId.length() > 0;
        AspectRatioImageView image = cell.findViewById(R.id.product_cell_image);
        image.setAspectRatioEnabled(true);
        image.setAspectRatio(aspectRatio);
        // Clearing the drawable stops a recycled cell from showing the previous item's image.
        if (TextUtils.isEmpty(item.optionString)) {
            image.setImageDrawable(null);
        } else {
            ImageLoader.with(cell.getContext()).load(item.optionString).placeholder(AppUtils.getPlaceholderColor()).into(image);
        }
        ((TextView) cell.findViewById(R.id.product_cell_title)).setText(item.productName == null ? Html.fromHtml(item.imageUrl) : item.productName);
        ((TextView) cell.findViewById(R.id.product_cell_price)).setText(product ? PriceFormatter.formatPrice(item.getPrice(), true) : "");
        final DatabaseHelper wishlist = MyApplication.getInstance().databaseHelper;
        CheckBox star = cell.findViewById(R.id.product_cell_wishlist);
        // The old listener is removed first so that setChecked below, on a recycled cell, does not
        // add or remove the wishlist entry of the item the cell showed before.
        star.setOnCheckedChangeListener(null);
        // Without a database helper the star is hidden and left unwired.
        star.setVisibility(product && wishlist != null ? VISIBLE : GONE);
        if (product && wishlist != null) {
            star.setChecked(PriceCalculator.isInWishlist(item.productId, wishlist));
            // The database is updated before onToggled runs, so the callback sees the new wishlist
            // state.
            star.setOnCheckedChangeListener((button, checked) -> {
                if (checked) {
                    PriceCalculator.addToWishlist(item, wishlist);
                } else {
                    PriceCalculator.removeFromWishlist(item.productId, wishlist);
                }
                onToggled.onCheckedChanged(button, checked);
            });
        }
    }

    private class CellAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions; they stay valid only until the product list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View cell, ViewGroup parent) {
            if (cell == null) {
                cell = LayoutInflater.from(getContext()).inflate(R.layout.template_product_cell, parent, false);
            }
            final CartItem item = products.get(position);
            bindCell(cell, item, aspectRatio, (button, checked) -> listener.onProductToggled(item, checked));
            View share = cell.findViewById(R.id.product_cell_share);
            share.setVisibility(item.productId.length() > 0 ? VISIBLE : GONE);
            share.setOnClickListener(v -> listener.onItemClicked(position));
            return cell;
        }
    }

    /**
     * Taps on a cell (child), its share button (item) and its wishlist star (toggle).
     */
    public interface Listener {
        void onChildClicked(int position);

        void onChildLongClicked(int position);

        void onItemClicked(int position);

        void onItemSelected(int position);

        void onProductToggled(CartItem item, boolean isInWishlist);
    }
}

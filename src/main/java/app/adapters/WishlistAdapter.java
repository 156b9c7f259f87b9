/*
 * Backs the wishlist grid with the CartItem list given through setProducts and reuses one inflated
 * cell layout for each row. ProductGridView.bindCell fills each cell. Toggling a cell's star
 * removes that item from the list held here, refreshes the grid and then calls
 * AppUtils.handleProductToggle. The share button is hidden on every cell.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.cart.model.CartItem;

import com.mimowigs.R;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.gridview.ProductGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The wishlist's product cells: image, name, price and the wishlist star, which takes the product
 * off the list.
 */
public class WishlistAdapter extends BaseAdapter {
    private Context context;
    private Activity activity;
    /**
     * Starts empty, so getCount is 0 before setProducts is called. setProducts keeps the caller's
     * list object itself, so the removals in getView change that list too.
     */
    private List<CartItem> products = new ArrayList<>();

    public WishlistAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void setProducts(List<CartItem> products) {
        this.products = products;
    }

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
        // The id is just the position, so ids shift when an item above is removed.
        return position;
    }

    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        // A recycled cell is bound again in full; only a null cell is inflated.
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.template_product_cell, parent, false);
        }
        final CartItem item = products.get(position);
        // The item is captured per binding, so the star removes that object rather than whatever
        // now sits at the old position.
        ProductGridView.bindCell(cell, item, 1f, (button, checked) -> {
            products.remove(item);
            notifyDataSetChanged();
            AppUtils.handleProductToggle(context, activity);
        });
        // Set on every bind, after bindCell, so recycled cells keep the share button hidden too.
        cell.findViewById(R.id.product_cell_share).setVisibility(View.GONE);
        return cell;
    }
}

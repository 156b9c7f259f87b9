/*
 * Shows the saved wishlist as a product grid, or an empty-state layout when it holds no products.
 * onAttach keeps the context, and onCreateView inflates the views, builds the adapter and database
 * helper, creates the database and loads the list. onDetach closes the helper. The products field
 * is shared with WishlistItemClickListener, which opens the tapped product by position, so it must
 * stay in step with the adapter's contents.
 */
package app.checkout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.adapters.WishlistAdapter;
import app.cart.model.CartItem;
import app.storage.DatabaseHelper;
import app.storage.PriceCalculator;

import com.mimowigs.R;
import com.qualaro.robin.activity.HomeActivity;
import com.qualaro.widget.gridview.ProductGridView;
import com.qualaro.widget.other.FontTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WishlistFragment extends Fragment {

    Context context;
    ProductGridView productGrid;
    FontTextView startShopText;
    /**
     * Starts empty in onCreateView and is replaced by each successful loadWishlist; a tap reads it
     * by grid position.
     */
    List<CartItem> products;
    DatabaseHelper wishlistStore;
    WishlistAdapter adapter;
    LinearLayout emptyLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_wishlist, container, false);
        productGrid = (ProductGridView) view.findViewById(R.id.favlist);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_fav_layout);
        startShopText = (FontTextView) view.findViewById(R.id.tv_startshop);

        adapter = new WishlistAdapter(context, getActivity());
        wishlistStore = new DatabaseHelper(context);
        products = new ArrayList<>();

        // An IOException from creating the database skips loadWishlist, leaving the grid and the
        // empty layout as inflated.
        try {
            wishlistStore.createDatabase();
            loadWishlist();
        } catch (IOException e) {
            e.printStackTrace();
        }

        productGrid.setOnItemClickListener(new WishlistItemClickListener(this));
        startShopText.setOnClickListener(v -> startActivity(new Intent(context, HomeActivity.class)));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes the database that onCreateView opened through loadWishlist.
        wishlistStore.close();
    }

    public void loadWishlist() {
        // When the database cannot be opened, the views are left untouched and products keeps its
        // previous value.
        if (!wishlistStore.openDatabase())
            return;

        products = PriceCalculator.getWishlist(wishlistStore);
        if (products.size() > 0) {
            adapter.setProducts(products);
            // The adapter is attached only once there is something to show; an empty wishlist
            // hides the grid instead.
            productGrid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.GONE);
            productGrid.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            productGrid.setVisibility(View.GONE);
        }
    }

}

/*
 * Container fragment that picks one child screen from a page name. "cart" adds a CartFragment,
 * "wishlist" adds a WishlistFragment, and any other name adds a HomeFragment that receives the
 * name as its page_handle argument. The child is added to main_fragment_layout in onCreate through
 * the activity's support fragment manager, and getWebViews exposes the home child's web views.
 */
package app.checkout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mimowigs.R;

import java.util.ArrayList;

public class MainFragment extends Fragment {

    CartFragment cartFragment;
    FragmentTransaction transaction;
    HomeFragment homeFragment;
    WishlistFragment wishlistFragment;
    /**
     * Static, so it holds the last value written by newInstance or onCreate across all instances;
     * onCreate reads the argument back so each instance uses its own page.
     */
    public static String pageName = "";

    public MainFragment() {
    }

    public static MainFragment newInstance(String menuTitle) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        // Writes the shared static before the fragment is created, so the value changes even if
        // the fragment is never shown.
        pageName = menuTitle;
        args.putString("Page", pageName);
        fragment.setArguments(args);
        return fragment;
    }

    public ArrayList<WebView> getWebViews() {
        try {
            if (homeFragment != null) {
                // Returns the home child's own list, not a copy; cart and wishlist pages get a new
                // empty list.
                return homeFragment.webViews;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing "Page" key gives null here, and the equals call below would then throw.
            pageName = getArguments().getString("Page");
        }
        if (pageName.equals("cart")) {
            cartFragment = new CartFragment();
            // Uses the activity's manager, so the child sits in the activity's fragment list
            // rather than under this fragment.
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.main_fragment_layout, cartFragment);
        } else if (pageName.equals("wishlist")) {
            wishlistFragment = new WishlistFragment();
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.main_fragment_layout, wishlistFragment);
        } else {
            homeFragment = new HomeFragment();
            Bundle args = new Bundle();
            args.putString("page_handle", pageName);
            homeFragment.setArguments(args);
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.main_fragment_layout, homeFragment);
        }
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}

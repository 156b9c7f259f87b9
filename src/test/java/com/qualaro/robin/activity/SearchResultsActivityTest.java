/*
 * Robolectric tests for the product list screen, reached through home's View all, a drawer
 * category, search and a home entry, checking the product names it lists. names() scrolls the grid
 * to its end until a pass adds no rows and then reads each CartItem's name, so every later page is
 * included. drawer() opens the home page's drawer for tests that start from one of its entries.
 */
package com.qualaro.robin.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;

import app.cart.model.CartItem;

import com.mimowigs.Host;
import com.mimowigs.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest {

    /** The products the list holds, in its order, once it was scrolled to its end until no page came. */
    public static List<String> names(Activity list) {
        GridView grid = list.findViewById(R.id.product_gridview);
        // -1 never equals a row count, so the loop runs at least once, even on an empty grid.
        int count = -1;
        while (count != grid.getCount()) {
            count = grid.getCount();
            // Selecting the last row scrolls to the end, and the wait lets a next page arrive: for
            // 5 products in pages of 4 the counts go 4, 5, 5 and the loop stops.
            grid.setSelection(count - 1);
            Host.idle(1500);
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(((CartItem) grid.getItemAtPosition(i)).getProductName());
        }
        return names;
    }

    /** The home page with its drawer opened by the toolbar's menu button. */
    static Activity drawer() {
        Activity home = Host.launch();
        ViewGroup toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton among the toolbar's direct children, which is how the menu
            // button is reached here.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Lets the drawer finish opening before the caller taps one of its entries.
        Host.idle(500);
        return home;
    }

    @Test
    public void viewAllListsTheCollectionPageByPageAndOpensAProduct() {
        // "New arrivals" has 5 products, the backend's pages 4
        Activity list = Host.tap(Host.launch(), "View all");
        assertTrue(Host.texts(list).contains("New arrivals"));
        assertEquals(asList("Silk Lace Front Wig", "Straight Blonde Wig", "Clip-In Extensions", "Edge Brush", "Braided Wig"), names(list));
        assertTrue(Host.tap(list, "Braided Wig") instanceof ProductDetailsActivity);
    }

    @Test
    public void aCategorySortedByPrice() {
        Activity list = Host.tap(drawer(), "Browse categories");
        assertTrue(Host.texts(list).contains("Wigs"));
        Host.tap(list, "Sort");
        // clickOnItem picks by position, so reordering the sort options would change which sort
        // this test checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // Price: low to high
        assertEquals(asList("Wavy Bob Wig", "Curly Afro Wig", "Braided Wig", "Straight Blonde Wig", "Silk Lace Front Wig", "Ombre Lace Wig"), names(list));
    }

    @Test
    public void typingSuggestsProductsAndKeywordsAndAKeywordSearches() {
        Activity search = Host.tap(drawer(), "Search");
        assertTrue(Host.texts(search).containsAll(asList("Popular searches", "silk", "lace")));
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("wav", false);
        Host.idle(1500);
        assertTrue(Host.texts(search).containsAll(asList("wavy", "Wavy Bob Wig")));
        Host.tap(search, "wavy");
        assertEquals(asList("Wavy Bob Wig"), names(search));
        assertFalse(Host.texts(search).contains("Popular searches"));
    }

    @Test
    public void aSearchThatFindsNothingSaysSo() {
        Activity search = Host.tap(Host.launch(), "Curly looks");
        assertEquals(asList("Curly Afro Wig"), names(search));
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("velvet", true);
        // With no rows, names() stops after one pass, its counts going -1 then 0.
        assertEquals(0, names(search).size());
        assertTrue(Host.texts(search).contains("No products found"));
    }
}

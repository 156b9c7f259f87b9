/*
 * Shows a paged product grid whose source is chosen from the launching intent, plus a search box
 * with suggestions when a keyword extra is present. Each load starts in reload (clear the list,
 * ask for page 1) or in loadPage (the next page, from the scroll listener), and ends in
 * showProducts, which appends the page, refreshes the adapter and decides whether more pages
 * exist. Every load takes a new number from the request counter, and replies carrying an older
 * number are dropped. This way a sort, filter or search started while a page is loading never
 * mixes old products in. Text and source lists load on AsyncTasks; image searches load through
 * ImagePickerDialog's callback.
 */
package com.qualaro.robin.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.adapters.KeywordAdapter;
import app.adapters.SuggestionAdapter;
import app.cart.model.AppConfig;
import app.cart.model.Bundle2;
import app.cart.model.CartItem;
import app.cart.model.Category;
import app.chat.ImagePickerDialog;
import app.product.json.ResultCallback;
import app.product.json.StoreApi;
import app.product.json.StoreDataParser;
import app.product.json.StoreUtils;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.mimowigs.R;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Router;
import com.qualaro.utils.MyApplication;
import com.qualaro.widget.gridview.ProductGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product list of a collection ("categoryId"), a category ("filter_quantity" 5 with the
 * category's name in "filter_value"), a vendor ("vendor"), a collection
 * handle ("handle"), a search ("keyword", the search box with suggestions) or an image
 * ("image_url", or a photo picked from the search box). More pages load as the grid reaches its
 * end; a sort or a filter loads the list again from its first page.
 */
public class SearchResultsActivity extends LocalizationActivity {

    /**
     * Request code for the filter screen, matched in onActivityResult.
     */
    static final int FILTER_REQUEST = 7;
    /**
     * Entry i is the sort key for row i of the sort_titles dialog, so both must keep the same
     * order and length. The first entry is the default.
     */
    static final String[] SORT_KEYS = {"manual", "title-ascending", "title-descending", "price-ascending",
            "price-descending", "created-descending", "created-ascending"};

    String collectionId = "";
    String vendor = "";
    String handle = "";
    /**
     * Null means no search at all. An empty string means the search box is shown, but no results
     * load until a query is submitted.
     */
    String keyword;
    /**
     * The text now in the search box. A SuggestionTask reply is used only while this still equals
     * its text, and a submit sets it to null so late replies are ignored.
     */
    String typed;
    String imageUrl = "";
    String imageContent = "";
    String sortBy = SORT_KEYS[0];
    String filter = "";
    int page;
    /**
     * Counts loads. Each loadPage takes the next value, and a reply is applied only while its
     * value still equals this field.
     */
    int request;
    /**
     * True from loadPage until showProducts, so the scroll listener cannot start a second page
     * while one is pending.
     */
    boolean loading;
    boolean hasMore;
    List<CartItem> products = new ArrayList<>();
    List<CartItem> suggestions = new ArrayList<>();
    ProductGridView gridView;
    View emptyText;
    View progressBar;
    View searchPanel;
    View resultsLayout;
    SearchView searchView;
    SuggestionAdapter suggestionAdapter;
    KeywordAdapter keywordAdapter;
    ImagePickerDialog imagePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        gridView = findViewById(R.id.product_gridview);
        emptyText = findViewById(R.id.empty_textview);
        progressBar = findViewById(R.id.progress_bar);
        searchPanel = findViewById(R.id.search_panel);
        resultsLayout = findViewById(R.id.results_layout);

        Intent intent = getIntent();
        // Title precedence as the lines below run: vendor overrides toolbarTitle, the category
        // bundle's title overrides both, and an image search's title overrides everything.
        String title = intent.hasExtra("toolbarTitle") ? intent.getStringExtra("toolbarTitle") : "";
        if (intent.hasExtra("categoryId")) collectionId = intent.getStringExtra("categoryId");
        if (intent.hasExtra("vendor")) title = vendor = intent.getStringExtra("vendor");
        if (intent.hasExtra("handle")) handle = intent.getStringExtra("handle");
        if (intent.hasExtra("image_url")) imageUrl = intent.getStringExtra("image_url");
        // The keyword stays null when the extra is absent. That keeps the search box off and makes
        // ProductsTask pick a vendor, handle or collection source.
        keyword = intent.getStringExtra("keyword");
        // A filter_quantity of 5 takes the source from the drawer category whose id is
        // filter_value. If no category matches, showCategory returns at once and the fields set
        // above stay as they are.
        if (intent.getIntExtra("filter_quantity", 0) == 5) {
            title = ((Bundle2) intent.getSerializableExtra("bundle2")).getTitle();
            showCategory(findCategory(AppConfig.getCategories(), intent.getStringExtra("filter_value")));
        }
        if (imageUrl.length() > 0) title = getString(R.string.is_search_title);
        AppUtils.setActionBarTitle(this, title);

        // The grid holds this same list, so new pages appear by appending to products and
        // notifying the adapter.
        gridView.setProducts(products, "Grid");
        gridView.setOnItemClickedListener(new ProductGridView.Listener() {
            @Override
            public void onChildClicked(int position) {
                Router.openProduct(SearchResultsActivity.this, products.get(position).productId, "Search Results");
            }

            @Override
            public void onChildLongClicked(int position) {
            }

            @Override
            public void onItemClicked(int position) {
                // Shares the tapped product as plain text through the system chooser.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, StoreUtils.buildShareText(products.get(position)));
                startActivity(Intent.createChooser(share, getString(R.string.share_via_text)));
            }

            @Override
            public void onItemSelected(int position) {
            }

            @Override
            public void onProductToggled(CartItem item, boolean isInWishlist) {
                AppUtils.handleProductToggle(SearchResultsActivity.this, SearchResultsActivity.this);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Loads the next page once the last visible row reaches the end. For example,
                // first 16, visible 4 and total 20 gives 20 >= 20. This is skipped while a load
                // runs or after a page said there is no more, and total > 0 keeps an empty grid
                // from firing.
                if (!loading && hasMore && total > 0 && first + visible >= total) loadPage(page + 1);
            }
        });
        findViewById(R.id.sort_button).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setItems(R.array.sort_titles, (dialog, which) -> {
                    // The row index picks the sort key. The list reloads from page 1 because pages
                    // already shown were sorted the old way.
                    sortBy = SORT_KEYS[which];
                    reload();
                }).show());
        View filterButton = findViewById(R.id.filter_button);
        filterButton.setVisibility(AppConfig.sortFilterEnabled ? View.VISIBLE : View.GONE);
        filterButton.setOnClickListener(v -> startActivityForResult(new Intent(this, FilterActivity.class), FILTER_REQUEST));

        if (keyword != null) setupSearch();
        // Loads at once unless this is an empty search with no image, which waits for a submitted
        // query.
        if (keyword == null || keyword.length() > 0 || imageUrl.length() > 0) reload();
    }

    /**
     * A category opens the list its type and value name (the drawer's categories keep them as
     * thumbnail and banner url): a collection, a vendor or a search.
     */
    void showCategory(Category category) {
        if (category == null) return;
        // Any thumbnail value other than the two markers counts as a collection. A "search"
        // category sets keyword before setupSearch is considered, so it also turns the search box
        // on.
        if ("vendor".equals(category.getThumbnailUrl())) {
            vendor = category.getBannerUrl();
        } else if ("search".equals(category.getThumbnailUrl())) {
            keyword = category.getBannerUrl();
        } else {
            collectionId = category.getBannerUrl();
        }
    }

    /**
     * Depth-first: checks each category, then its children, before the next sibling, and returns
     * the first whose id equals id, or null. The id must not be null, since equals is called on
     * it.
     */
    static Category findCategory(List<Category> categories, String id) {
        for (Category category : categories) {
            Category found = id.equals(category.getId()) ? category : findCategory(category.getChildren(), id);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The search box: suggestions and popular keywords while typing (when the store has
     * suggestions on), results on submit, and the image search when the store has it on.
     */
    void setupSearch() {
        findViewById(R.id.search_bar).setVisibility(View.VISIBLE);
        searchView = findViewById(R.id.search_view);
        // False fills the box without submitting.
        searchView.setQuery(keyword, false);
        suggestionAdapter = new SuggestionAdapter(this);
        keywordAdapter = new KeywordAdapter(this, new ArrayList<String>());
        ListView suggestionList = findViewById(R.id.suggestion_listview);
        ListView keywordList = findViewById(R.id.keyword_listview);
        suggestionList.setAdapter(suggestionAdapter);
        keywordList.setAdapter(keywordAdapter);
        suggestionList.setOnItemClickListener((parent, view, position, id) ->
                Router.openProduct(this, suggestions.get(position).productId, "Search Suggestion"));
        keywordList.setOnItemClickListener((parent, view, position, id) ->
                searchView.setQuery((String) keywordAdapter.getItem(position), true));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                keyword = query;
                // Clearing typed drops any suggestion reply still running. Clearing the filter and
                // both image fields matters because loadPage prefers an image search whenever
                // either image field is set.
                typed = null;
                filter = "";
                imageContent = imageUrl = "";
                AppUtils.setActionBarTitle(SearchResultsActivity.this, query);
                showPanel(false);
                reload();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                typed = text;
                // Each keystroke starts its own task; replies for older text are discarded by the
                // typed check.
                if (AppConfig.suggestionsEnabled) new SuggestionTask(text).execute();
                return true;
            }
        });
        View imageSearchButton = findViewById(R.id.image_search_button);
        imageSearchButton.setVisibility(AppConfig.enablePush ? View.VISIBLE : View.GONE);
        // The dialog is kept because onActivityResult and onRequestPermissionsResult use it later.
        imageSearchButton.setOnClickListener(v -> imagePicker = new ImagePickerDialog(this, this));
        // With empty starting text, suggestions for "" are fetched at once. Setting typed to ""
        // lets that reply pass the typed check and show the popular keywords.
        if (keyword.length() == 0 && AppConfig.suggestionsEnabled) new SuggestionTask(typed = "").execute();
    }

    void showPanel(boolean show) {
        // The suggestion panel and the results are shown one at a time, never both.
        searchPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        resultsLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    void reload() {
        // Clearing and notifying first makes the old products vanish at once, so page 1 is
        // appended to an empty list.
        products.clear();
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
        emptyText.setVisibility(View.GONE);
        loadPage(1);
    }

    void loadPage(int number) {
        // Set before the task starts, because ProductsTask reads the page field in doInBackground.
        page = number;
        loading = true;
        // For example, if a sort starts load 4 while load 3 is still running, load 3's reply sees
        // 3 != 4 and is ignored.
        final int current = ++request;
        progressBar.setVisibility(View.VISIBLE);
        // An image, from a url or a picked photo, takes priority over every other source.
        if (imageUrl.length() > 0 || imageContent.length() > 0) {
            ImagePickerDialog.searchImages(number, imageContent, imageUrl, new ResultCallback<List>() {
                @Override
                public void onResult(List result) {
                    // More pages are expected only while the image search returns a non-empty
                    // list.
                    if (current == request) showProducts(result, result != null && !result.isEmpty());
                }

                @Override
                public void onError(String error) {
                    if (current == request) showProducts(null, false);
                }
            });
        } else {
            new ProductsTask(current).execute();
        }
    }

    void showProducts(List<CartItem> items, boolean more) {
        loading = false;
        hasMore = more;
        progressBar.setVisibility(View.GONE);
        // Null items, from an error, add nothing; the adapter is still refreshed and paging stops.
        if (items != null) products.addAll(items);
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
        // The empty text appears only when nothing is listed and no further page is expected.
        emptyText.setVisibility(products.isEmpty() && !more ? View.VISIBLE : View.GONE);
        // a page whose products were all left out (unavailable) grows nothing to scroll to
        if (more && (items == null || items.isEmpty())) loadPage(page + 1);
    }

    /**
     * One page of the list from the store's product list endpoint (the calls block, so they run
     * here off the main thread), parsed by the platform's parser.
     */
    class ProductsTask extends AsyncTask<Void, Void, JSONObject> {
        final int current;

        ProductsTask(int current) {
            this.current = current;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Sources are tried in this order: keyword, vendor, handle, then the collection id,
            // which may be "".
            if (keyword != null) return StoreApi.searchProductsSync(keyword, page, filter, sortBy, "");
            if (vendor.length() > 0) return StoreApi.fetchProductsByVendor(vendor, page, filter, sortBy, "");
            if (handle.length() > 0) return StoreApi.fetchProductsByHandle(handle, page, filter, sortBy, "");
            return StoreApi.fetchCollectionProducts(collectionId, page, filter, sortBy, "");
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Drops the replies of loads that a newer load has replaced.
            if (current != request) return;
            if (json == null) {
                // A null reply ends paging; on an empty list this shows the empty text.
                showProducts(null, false);
                return;
            }
            JSONArray found = json.optJSONArray("products");
            // More depends on the raw products array, not the parsed list, which can be shorter.
            // When a page parses to nothing but its array is not empty, showProducts loads the
            // page after it at once. This repeats until a page's array is empty.
            showProducts(StoreUtils.parseProducts(json, MyApplication.getInstance().databaseHelper, true), found != null && found.length() > 0);
        }
    }

    /**
     * Suggestions for the text typed: the names of the products it finds and the store's keywords
     * for it (with nothing typed, the popular keywords only).
     */
    class SuggestionTask extends AsyncTask<Void, Void, JSONObject> {
        final String text;

        SuggestionTask(String text) {
            this.text = text;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Always page 1 with no filter, under the current sort.
            return StoreApi.searchProductsWithSuggestion(text, 1, "", sortBy, "", true);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // only the answer for what is typed now; none once the search was submitted
            if (json == null || !text.equals(typed)) return;
            List<CartItem> found = StoreUtils.parseProducts(json, MyApplication.getInstance().databaseHelper, true);
            // With nothing typed, product suggestions are emptied, leaving only the keywords.
            suggestions = text.length() > 0 && found != null ? found : new ArrayList<CartItem>();
            List<String> names = new ArrayList<>();
            for (CartItem item : suggestions) names.add(item.getProductName());
            suggestionAdapter.setSuggestions(names);
            suggestionAdapter.notifyDataSetChanged();
            try {
                // If keyword parsing fails, the previous keywords stay and the panel is still
                // shown.
                keywordAdapter.setKeywords(StoreDataParser.parseKeywords(json));
                keywordAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Showing the panel hides the results until a query is submitted.
            showPanel(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return changes nothing.
        if (resultCode != RESULT_OK) return;
        if (requestCode == FILTER_REQUEST) {
            // The filter screen's string replaces the current filter, and the list restarts from
            // page 1.
            filter = data.getStringExtra("filter");
            reload();
        } else if (requestCode == 1 || requestCode == 1324) {
            // 1: a picture from the library, 1324: a photo from the camera (ImagePickerDialog)
            try {
                // A library picture is decoded from the returned uri; a camera photo arrives as a
                // bitmap in the "data" extra.
                Bitmap bitmap = requestCode == 1 ? BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()))
                        : (Bitmap) data.getExtras().get("data");
                // Setting imageContent and clearing imageUrl makes loadPage search by the picked
                // photo. The keyword stays, but the image takes priority.
                imageContent = imagePicker.bitmapToBase64(bitmap);
                imageUrl = "";
                ImagePickerDialog.dialog.dismiss();
                AppUtils.setActionBarTitle(this, getString(R.string.is_search_title));
                showPanel(false);
                reload();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.upload_image_failed_text), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the camera only for request 1234, and only when its first permission was granted.
        if (requestCode == 1234 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            imagePicker.openCamera();
        }
    }
}

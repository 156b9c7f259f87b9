/*
 * Builds a configurable store page as a vertical stack of section views inside a fragment. On
 * resume, loadSections takes a page config from the host activity or arguments and stores its
 * sections and theme colour. populateSections then gives the static sectionData list one slot per
 * section, holding either parsed items from a loader or -1. Each loader calls checkSectionsReady,
 * and when every slot is non-null, buildSections creates the matching view for each visible
 * section and appends it to customContainer. Taps go to listener objects that receive this
 * fragment, and links in inline HTML cells are routed through Router.
 */
package app.checkout;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Attribute;
import app.cart.model.Bundle2;
import app.cart.model.CartItem;
import app.cart.model.CartLine;
import app.cart.model.Category;
import app.cart.model.DisplayConfig;
import app.product.json.StoreDataParser;
import app.storage.DatabaseHelper;
import app.storage.PriceCalculator;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import app.ui.banner.BannerRecyclerView;
import app.ui.featured.FeaturedProductsView;
import app.ui.productgrid.ObservableProductGrid;
import app.header.HtmlCellView;
import app.ui.list.SimpleListView;
import app.slider.SliderView;
import app.ui.categorytree.CategoryChildRenderer;
import app.ui.categorytree.CategoryParentRenderer;

import com.mimowigs.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.qualaro.robin.activity.DynamicActivity;
import com.qualaro.robin.activity.HomeActivity;
import com.qualaro.robin.receiver.AbandonedCartReceiver;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Router;
import com.qualaro.widget.horizontalview.HorizontalRecyclerView;
import com.qualaro.widget.horizontalview.RecyclerItemClickListener;
import com.qualaro.widget.other.FontTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Pull-to-refresh wrapper; setupRefresh decides whether it is enabled and what a pull does.
     */
    SwipeRefreshLayout swipeRefresh;
    /**
     * Loading overlay made visible in onCreateView and hidden once populateSections finds no
     * sections or buildSections starts.
     */
    FrameLayout progressWheelLayout;
    ProgressWheel progressWheel;
    RelativeLayout splashLayout;
    /**
     * Vertical container that buildSections clears and refills, so every build replaces all
     * section views at once.
     */
    LinearLayout customContainer;
    LinearLayout fragContainer;
    FrameLayout parentHome;
    /**
     * Set from the page config in loadSections and passed to Color.parseColor for the page
     * background and the left-aligned title's view-more label, so it has to be a string that
     * method accepts, such as #RRGGBB.
     */
    public String themeColor;
    NestedScrollView scrollView;
    DatabaseHelper dbHelper;
    LinearLayout templateProgressLayout;
    /**
     * Page sections in display order, filled by loadSections; null until then, which onResume
     * treats as the signal to load. The value of getQuantity on each entry selects how the section
     * is loaded and drawn.
     */
    public List<CartLine> sections;
    /**
     * Most recent stored products, at most ten, filled by loadProducts and shown by the type 4
     * section.
     */
    List<CartItem> products;
    /**
     * Each WebView that buildHtmlCell filled from inline HTML; WebViews that load a URL directly
     * are not added.
     */
    public ArrayList<WebView> webViews = new ArrayList<>();
    private String userCountKey = "usercount";
    private SharedPreferences prefs;
    /**
     * Scheduled from onPause while the abandoned-cart flag in AppConfig is on.
     */
    AbandonedCartReceiver abandonedCartReceiver;
    /**
     * When true, pull-to-refresh is disabled, HTML cells receive the flag, and with native
     * checkout enabled the sections reload on every resume. setupRefresh reads it during
     * onCreateView, so it must be set before the view is created for refresh to follow it.
     */
    public boolean drawerMode = false;
    /**
     * Host activity captured in onAttach; it stays null when the attached context is not an
     * Activity, yet onCreateView needs it for the preferences, the database helper and every view
     * built here.
     */
    Context context;

    // Loaded data per section; -1 marks a section that needs no preloaded data
    public static List<Object> sectionData;



    public static List<TreeNode> treeNodes = new ArrayList<>();
    /**
     * Read from the html_cell metadata of the featured section built most recently, after being
     * reset to false for that section.
     */
    boolean firstCellEnabled;
    boolean lastCellEnabled;

    /**
     * Holds the tree last made by buildTreeView, which returns this field, so a failed build
     * returns the earlier tree or null.
     */
    AndroidTreeView treeView;
    View popParent;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; any other context leaves the field unchanged.
        if (context instanceof Activity)
            this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All views are looked up before populateSections and setupRefresh run, because both touch
        // progressWheelLayout and swipeRefresh.
        View view = inflater.inflate(R.layout.super_fragment, container, false);
        prefs = context.getSharedPreferences(userCountKey, Context.MODE_PRIVATE);
        progressWheelLayout = (FrameLayout) view.findViewById(R.id.progress_wheel_layout);
        progressWheelLayout.setVisibility(View.VISIBLE);
        scrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        customContainer = (LinearLayout) view.findViewById(R.id.lv_customisable);
        splashLayout = (RelativeLayout) view.findViewById(R.id.splashscreen_layout);
        templateProgressLayout = (LinearLayout) view.findViewById(R.id.template_progress_layout);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        parentHome = (FrameLayout) view.findViewById(R.id.parent_home);
        popParent = view.findViewById(R.id.pop_parent);
        dbHelper = new DatabaseHelper(context);
        abandonedCartReceiver = new AbandonedCartReceiver();
        fragContainer = (LinearLayout) view.findViewById(R.id.frag_container);

        // createDatabase has to run before loadProducts opens the database; an IOException is only
        // logged, and loadProducts then relies on openDatabase reporting failure.
        try {
            dbHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On a fresh fragment sections is still null, so this only creates an empty sectionData
        // and hides the spinner, and the real build starts from onResume. If sections is already
        // set, as when the view is created again for the same fragment instance, the page is
        // rebuilt from them right away.
        populateSections();
        // Runs after the views exist and reads drawerMode and the AppResources flags at this
        // moment only.
        setupRefresh();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while sections is null, except in drawer mode with native checkout enabled,
        // where the page is reloaded and rebuilt on every resume.
        if (sections == null || (drawerMode && AppConfig.nativeCheckoutEnabled)) {
            loadSections();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.abandonedCartEnabled) {
            abandonedCartReceiver.schedule(context);
        }
    }

    /**
     * Starts a new sectionData list, which replaces it for every HomeFragment because the field is
     * static, then gives each index a null placeholder before its loader runs. Loaders fill slot i
     * with parsed items, and types that need nothing preloaded store -1. The last slot filled
     * triggers buildSections through checkSectionsReady: with three sections the counts go 1, 2
     * and 3, and only the third call builds.
     */
    private void populateSections() {
        sectionData = new ArrayList<>();
        // Null sections means no config has been loaded, so nothing is built and the spinner is
        // hidden; an empty list is handled the same way in the final else.
        if (sections == null) {
            progressWheelLayout.setVisibility(View.GONE);
        } else if (sections.size() > 0) {
            for (int i = 0; i < sections.size(); i++) {
                try {
                    // add(i, null) appends, because the list holds exactly i entries at this
                    // point; the slot stays null until a loader sets it.
                    sectionData.add(i, null);

                    // getQuantity picks the section type. A type that matches no branch, or a
                    // loader that throws before setting its slot, leaves the slot null, and then
                    // the ready count never reaches the section count.
                    if (sections.get(i).getQuantity() == 1) {
                        //slideshow
                        loadSliderItems(i, sections.get(i).getChildren());
                    } else if (sections.get(i).getQuantity() == 6) {  //product grid
                        loadCategoryItems(i, sections.get(i).getChildren());
                    } else if (sections.get(i).getQuantity() == 7) {   //banner view
                        loadImageItems(i, sections.get(i).getChildren());
                    } else if (sections.get(i).getQuantity() == 4) {
                        // Recent products go into the products field rather than the slot, so the
                        // slot is only marked -1.
                        loadProducts(); //for running products
                        sectionData.set(i, -1);
                        checkSectionsReady();
                    } else if (sections.get(i).getQuantity() == 2) { // featured
                        // Types 2 and 11 share this loader, and both end up with a list of Bundle2
                        // in their slot.
                        loadCollectionItems(i, sections.get(i));
                    } else if (sections.get(i).getQuantity() == 11) { //simple grid
                        loadCollectionItems(i, sections.get(i));
                    } else if (sections.get(i).getQuantity() == 10) { //simple list
                        loadProductItems(i, sections.get(i).getChildren());
                    } else if (sections.get(i).getQuantity() == 9) { //space
                        sectionData.set(i, -1);
                        checkSectionsReady();
                    } else if (sections.get(i).getQuantity() == 8) { //footer
                        sectionData.set(i, -1);
                        checkSectionsReady();
                    } else if (sections.get(i).getQuantity() == 12) {  //banner view
                        loadBannerItems(i, sections.get(i));
                    } else if (sections.get(i).getQuantity() == 13) { //html text
                        sectionData.set(i, -1);
                        checkSectionsReady();
                    } else if (sections.get(i).getQuantity() == 15) { //category tree
                        sectionData.set(i, -1);
                        checkSectionsReady();
                    } else if (sections.get(i).getQuantity() == 17) { //attribute list
                        sectionData.set(i, -1);
                        checkSectionsReady();
                    } else if (sections.get(i).getQuantity() == 16) { //html text
                        sectionData.set(i, -1);
                        checkSectionsReady();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            progressWheelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Counts non-null slots instead of checking one index, so the order in which slots are filled
     * does not matter. The target is sections.size(), so while populateSections is still looping
     * the count stays below it and nothing is built early.
     */
    private void checkSectionsReady() {
        int loadedSections = 0;
        for (Object object : sectionData) {
            if (object != null) {
                loadedSections++;
            }
        }

        if (loadedSections == sections.size()) {
            buildSections();
        }
    }

    /**
     * Builds the sections in order, using currentSection as the index into sectionData. The index
     * advances for every section, visible or not, so slot i always belongs to section i. Each
     * title is appended before its section view, and everything lands in customContainer in the
     * same order as sections.
     */
    private void buildSections() {

        progressWheelLayout.setVisibility(View.GONE);
        // Clearing first lets a rebuild after a refresh or resume replace the old views instead of
        // stacking new ones under them.
        customContainer.removeAllViews();
        // A null theme colour leaves the existing background unchanged.
        if (themeColor != null) {
            parentHome.setBackgroundColor(Color.parseColor(themeColor));
        }
        int currentSection = 0;
        for (final CartLine section : sections) {
            if (section.getQuantity() == 1) {

                // Invisible sections still ran their loader and filled their slot; they only skip
                // view creation here.
                if (section.isVisible()) {
                    SliderView slideshowView = new SliderView(context);
                    slideshowView.bindData((List<Attribute>) sectionData.get(currentSection), section.getMetadata());
                    try {
                        // The title is added only when the section is selected and its options
                        // carry a non-empty name. A missing name key throws JSONException, which
                        // is caught, so the slider still appears without a title.
                        if (section.isSelected() && section.getOptions().getString("name").length() > 0) {
                            customContainer.addView(buildTitleView(section.getOptions(), false));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    slideshowView.setOnItemClickedListener(new SliderClickListener(this, section));
                    customContainer.addView(slideshowView);
                }

            } else if (section.getQuantity() == 2) {  //featured products

                if (section.isVisible()) {
                    // Both flags are reset before each featured section, so values from an earlier
                    // section never carry over.
                    firstCellEnabled = false;
                    lastCellEnabled = false;

                    FeaturedProductsView featuredProductsView = new FeaturedProductsView(context);
                    List<Bundle2> products = (List<Bundle2>) sectionData.get(currentSection);
                    // The flags are read as html_cell.first_cell.enabled and
                    // html_cell.last_cell.enabled. If first_cell is missing, the exception also
                    // skips last_cell and both stay false.
                    if (section.getMetadata().has("html_cell")) {
                        try {
                            firstCellEnabled = section.getMetadata().getJSONObject("html_cell").getJSONObject("first_cell").getBoolean("enabled");
                            lastCellEnabled = section.getMetadata().getJSONObject("html_cell").getJSONObject("last_cell").getBoolean("enabled");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    featuredProductsView.setData(products, section, AppUtils.getScreenWidth());
                    featuredProductsView.setOnItemClickedListener(new ProductGridListener(this, section, products));


                    featuredProductsView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    customContainer.addView(featuredProductsView);
                }

            } else if (section.getQuantity() == 11) {   //Grid view simple - 11

                if (section.isVisible()) {
                    // Uses the same FeaturedProductsView as type 2, but without the html_cell
                    // flags and with ProductClickListener.
                    final List<Bundle2> products = (List<Bundle2>) sectionData.get(currentSection);
                    FeaturedProductsView productsView = new FeaturedProductsView(context);
                    productsView.setData((List<Bundle2>) sectionData.get(currentSection), section, AppUtils.getScreenWidth());
                    productsView.setOnItemClickedListener(new ProductClickListener(this, products, section));

                    productsView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    customContainer.addView(productsView);
                }

            } else if (section.getQuantity() == 4) { //Running products//

                if (section.isVisible()) {
                    HorizontalRecyclerView recyclerView = new HorizontalRecyclerView(context);

                    // The title and the list are added only when at least one recent product
                    // exists. With none, nothing is shown, although the recycler view is still
                    // created and given its listener.
                    if (products != null && products.size() > 0) {
                        try {
                            if (section.isSelected() && section.getOptions().getString("name").length() > 0) {
                                customContainer.addView(buildTitleView(section.getOptions(), false));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        recyclerView.setRecentProducts(products, AppUtils.getScreenWidth());

                        if (section.isVisible()) {
                            customContainer.addView(recyclerView);
                        }
                    }
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setOnItemClickedListener(new RecentlyViewedListener(this));
                }

            } else if (section.getQuantity() == 6) {
                if (section.isVisible()) {
                    try {
                        // This title passes view-all as true, the metadata bgColor for the default
                        // header style and a dp margin. getString on bgColor throws when the key
                        // is missing, which skips the title, but the grid below is still built.
                        if (section.isSelected() && section.getOptions().getString("name").length() > 0) {
                            int margin = 0;
                            if (section.getMetadata().has("margin")) {
                                margin = section.getMetadata().getInt("margin");
                            }
                            View titleView = buildTitleView(section.getOptions(), true, section.getMetadata().getString("bgColor"), margin);
                            if (titleView != null) {
                                customContainer.addView(titleView);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final List<Attribute> attributes = (List<Attribute>) sectionData.get(currentSection);
                    // The grid is configured from the metadata, the screen width and the
                    // attributes that loadCategoryItems stored in this slot.
                    ObservableProductGrid view = new ObservableProductGrid(context);
                    view.configure((List<Attribute>) sectionData.get(currentSection), section.getMetadata(), AppUtils.getScreenWidth());
                    view.setOnItemClickedListener(new CategoryGridListener(this, attributes, section));

                    customContainer.addView(view);


                }


            } else if (section.getQuantity() == 7) { // Banner view 7
                if (section.isVisible()) {
                    try {
                        if (section.isSelected() && section.getOptions().getString("name").length() > 0) {
                            View titleView = buildTitleView(section.getOptions(), true);
                            if (titleView != null) {
                                customContainer.addView(titleView);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    List<Attribute> attributes = (List<Attribute>) sectionData.get(currentSection);
                    BannerRecyclerView bannerRecyclerView = new BannerRecyclerView(context);
                    bannerRecyclerView.setData((List<Attribute>) sectionData.get(currentSection), section.getMetadata(), AppUtils.getScreenWidth());
                    // RecyclerItemClickListener turns touches into index-based taps. A new
                    // BannerClickListener is created for each tap with the same attributes list,
                    // and long presses do nothing.
                    bannerRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.ClickListener() {
                        @Override
                        public void onClick(View view, int index) {
                            new BannerClickListener(HomeFragment.this, attributes, section).onBannerClick(view, index);
                        }

                        @Override
                        public void onLongClick(View view, int position) {

                        }
                    }));

                    customContainer.addView(bannerRecyclerView);
                }

            } else if (section.getQuantity() == 10) {  //Simple list view 10

                if (section.isVisible()) {
                    try {
                        if (section.isSelected() && section.getOptions().getString("name").length() > 0) {
                            View titleView = buildTitleView(section.getOptions(), false);
                            if (titleView != null) {
                                customContainer.addView(titleView);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final List<Attribute> attributes = (List<Attribute>) sectionData.get(currentSection);
                    SimpleListView listview = new SimpleListView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    try {
                        // The padding is used directly as pixels in setMargins, without the dp
                        // conversion that titles and spacers get. If the key is missing, getInt
                        // throws first, so the white background is skipped as well and the margins
                        // stay zero.
                        int padding = section.getMetadata().getInt("padding");
                        listview.setBackground(getResources().getDrawable(R.color.white));
                        layoutParams.setMargins(padding, padding, padding, padding);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listview.setLayoutParams(layoutParams);
                    listview.setData((List<Attribute>) sectionData.get(currentSection), section);
                    listview.setOnItemClickListener(new DynamicListClickListener(this, attributes));
                    customContainer.addView(listview);
                }
            } else if (section.getQuantity() == 9) {

                if (section.isVisible()) {
                    // buildSpaceView returns null for a zero height or unreadable metadata, and
                    // then nothing is added.
                    View spaceView = buildSpaceView(section);
                    if (spaceView != null) {
                        customContainer.addView(spaceView);
                    }

                }

            } else if (section.getQuantity() == 16) {

                if (section.isVisible()) {
                    try {
                        if (section.isSelected() && section.getOptions().getString("name").length() > 0) {
                            customContainer.addView(buildTitleView(section.getOptions(), false));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Added even when its HTML fails to load, because buildHtmlCell returns the
                    // inflated layout in every case.
                    View htmlCell = buildHtmlCell(section);
                    customContainer.addView(htmlCell);

                }

            } else if (section.getQuantity() == 12) {  //product Banner

                if (section.isVisible()) {
                    try {
                        if (section.isSelected() && section.getOptions().getString("name").length() > 0) {
                            View titleView = buildTitleView(section.getOptions(), false);
                            if (titleView != null) {
                                customContainer.addView(titleView);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final List<Attribute> items = (List<Attribute>) sectionData.get(currentSection);
                    HorizontalRecyclerView recyclerView = new HorizontalRecyclerView(context);
                    // items is the list of attributes built by loadBannerItems.
                    recyclerView.setup(context, section, items);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setOnItemClickedListener(new HorizontalListListener(this, items));

                    recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    customContainer.addView(recyclerView);

                    try {
                        // bgAlpha is required once bgColor is present and is applied to the colour
                        // drawable that was just set. Drawable.setAlpha takes 0 to 255, so 128 is
                        // about half transparent. If bgAlpha is missing, the exception comes after
                        // the colour was set, and the colour stays fully opaque.
                        if (section.getMetadata().has("bgColor")) {
                            recyclerView.setBackgroundColor(Color.parseColor(section.getMetadata().getString("bgColor")));
                            recyclerView.getBackground().setAlpha(section.getMetadata().getInt("bgAlpha"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

            } else if (section.getQuantity() == 13) { //text/html

                if (section.isVisible()) {
                    // HtmlCellView receives the activity, the context and drawerMode; no title is
                    // added for this type.
                    HtmlCellView htmlCellView = new HtmlCellView(getActivity(), context, section, drawerMode);
                    customContainer.addView(htmlCellView);
                }

            } else if (section.getQuantity() == 15) { //category tree

                if (section.isVisible()) {
                    try {
                        if (section.isSelected() && section.getOptions().getString("name").length() > 0) {
                            View titleView = buildTitleView(section.getOptions(), false);
                            if (titleView != null) {
                                customContainer.addView(titleView);
                            }
                        }

                        List<Category> categories;
                        // StoreDataParser.translateCategories is called before
                        // AppConfig.getCategories is read, on every build of this section.
                        StoreDataParser.translateCategories();
                        categories = AppConfig.getCategories();
                        // This local treeView is the object buildTreeView also stored in the
                        // field, unless that build failed.
                        AndroidTreeView treeView = buildTreeView(categories, section.getMetadata());

                        customContainer.addView(treeView.getView());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if (section.getQuantity() == 17) { //custom list view of collections

                if (section.isVisible()) {
                    try {
                        if (section.isSelected() && section.getOptions().getString("name").length() > 0) {
                            View titleView = buildTitleView(section.getOptions(), false);
                            if (titleView != null) {
                                customContainer.addView(titleView);
                            }
                        }

                        // Each category becomes an Attribute with its id as name, its thumbnail
                        // URL as type and its banner URL as value. The listener receives the
                        // original collections list, so row i lines up with category i.
                        List<Category> collections = AppConfig.getCategories();
                        List<Attribute> collectionList = new ArrayList<>();

                        for (int i = 0; i < collections.size(); i++) {
                            Attribute attribute = new Attribute();
                            attribute.setName(collections.get(i).getId());
                            attribute.setType(collections.get(i).getThumbnailUrl());
                            attribute.setValue(collections.get(i).getBannerUrl());
                            collectionList.add(attribute);
                        }

                        SimpleListView listview = new SimpleListView(context);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        try {
                            int padding = section.getMetadata().getInt("padding");
                            listview.setBackground(getResources().getDrawable(R.color.white));
                            layoutParams.setMargins(padding, padding, padding, padding);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listview.setLayoutParams(layoutParams);
                        listview.setData(collectionList, section);

                        listview.setDivider(null);
                        listview.setOnItemClickListener(new CrumbItemClickListener(this, collections));
                        customContainer.addView(listview);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            currentSection++;
        }


    }

    /**
     * Builds a tree under an invisible TreeNode.root() with one node per category, recursing into
     * children. Animation is turned on and node containers use TreeNodeStyleCustom. Any exception
     * is logged, and the field's earlier value is returned.
     */
    public AndroidTreeView buildTreeView(List<Category> categories, JSONObject metadata) {


        try {
            TreeNode root = TreeNode.root();
            buildTreeNodes(root, categories, context, metadata);
            treeView = new AndroidTreeView(context, root);
            treeView.setDefaultAnimation(true);
            treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return treeView;
    }

    /**
     * Each child must have type, value and imageUrl strings. A child missing one is logged and
     * left out, while the others are kept. The slot is set even to an empty list, so a section
     * with no valid children still counts as ready.
     */
    private void loadCategoryItems(int childIndex, JSONArray jsonArray) {

        List<Attribute> attributes = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                Attribute attribute = new Attribute();
                attribute.setName(AppSettings.getDisplayName(jsonObject));
                attribute.setType(jsonObject.getString("type"));
                attribute.setValue(jsonObject.getString("value"));
                attribute.setImageUrl(jsonObject.getString("imageUrl"));
                attributes.add(attribute);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sectionData.set(childIndex, attributes);
        checkSectionsReady();
    }

    /**
     * Walks the categories depth first. A category with children becomes an expandable parent
     * node, and the recursive call adds its own children before it joins root. A category without
     * children becomes a leaf with a click listener tied to that Category. Every node gets the
     * same fontSize and item_height.
     */
    private void buildTreeNodes(TreeNode root, List<Category> categories, Context context, JSONObject metadata) {

        int fontSize = -1;
        int itemHeight = -1;

        try {
            // Both keys are read in one try, so a missing fontSize also leaves item_height at -1
            // even when item_height is present.
            fontSize = metadata.getInt("fontSize");
            itemHeight = metadata.getInt("item_height");
        } catch (Exception e) {
            // missing values keep the -1 defaults
        }

        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            if (category.getChildren().size() > 0) {
                CategoryParentRenderer.ParentNodeData nodeData = new CategoryParentRenderer.ParentNodeData(category.getId(), category.getDescription());
                nodeData.textSize = fontSize;
                nodeData.height = itemHeight;
                TreeNode parent = new TreeNode(nodeData);
                parent.setViewHolder(new CategoryParentRenderer(context));
                buildTreeNodes(parent, category.getChildren(), context, metadata);
                // Parent nodes get TreeExpansionListener; only leaves get TreeNodeClickListener
                // with their category.
                parent.setClickListener(new TreeExpansionListener(this));
                root.addChild(parent);
            } else {
                CategoryChildRenderer.ChildNodeData nodeData = new CategoryChildRenderer.ChildNodeData(category.getId(), category.getDescription());
                nodeData.textSize = fontSize;
                nodeData.height = itemHeight;
                TreeNode child = new TreeNode(nodeData);
                child.setViewHolder(new CategoryChildRenderer(context));
                root.addChild(child);
                child.setClickListener(new TreeNodeClickListener(this, category, context));
            }
        }

    }

    /**
     * Works like the other loaders, but imageUrl and config are optional, and config is stored as
     * the raw JSON object. value and type are required for each child. Each child has its own try
     * block, so a bad child is dropped and the slot is still set after the loop.
     */
    private void loadProductItems(int childIndex, JSONArray jsonArray) {

        List<Attribute> attributes = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    Attribute attribute = new Attribute();
                    attribute.setName(AppSettings.getDisplayName(jsonObject));
                    attribute.setValue(jsonObject.getString("value"));
                    attribute.setType(jsonObject.getString("type"));
                    if (jsonObject.has("imageUrl")) {
                        attribute.setImageUrl(jsonObject.getString("imageUrl"));
                    }
                    if (jsonObject.has("config")) {
                        attribute.setRaw(jsonObject.getJSONObject("config"));
                    }
                    attributes.add(attribute);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sectionData.set(childIndex, attributes);
            checkSectionsReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads name, imageUrl, type and value from each of the section's children. A child missing
     * any of them is skipped, and the slot gets the list even when it is empty.
     */
    private void loadBannerItems(int childIndex, CartLine section) {

        List<Bundle2> bundles = new ArrayList<>();
        List<Attribute> attributes = new ArrayList<>();

        for (int i = 0; i < section.getChildren().length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) section.getChildren().get(i);
                Attribute attribute = new Attribute();
                attribute.setName(AppSettings.getDisplayName(jsonObject));
                attribute.setImageUrl(jsonObject.getString("imageUrl"));
                attribute.setType(jsonObject.getString("type"));
                attribute.setValue(jsonObject.getString("value"));
                attributes.add(attribute);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sectionData.set(childIndex, attributes);
        checkSectionsReady();
    }

    /**
     * Wraps the parsed products of a featured or simple-grid section into a single Bundle2, titled
     * with the section "name" (empty when missing) and carrying its sort order. With no products,
     * the slot becomes an empty list, so the section is still ready but shows nothing. If parsing
     * throws, the slot stays null.
     */
    private void loadCollectionItems(int childIndex, CartLine section) {

        List<Bundle2> bundles = new ArrayList<>();

        try {

            List<CartItem> items = StoreDataParser.parseProducts(section.getChildren(), context);
            if (items.size() > 0) {
                bundles.add(new Bundle2(section.getOptions().optString("name"), items, section.getSortOrder()));
            }
            sectionData.set(childIndex, bundles);
            checkSectionsReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Build the html view.
    @SuppressLint("NewApi")
    private View buildHtmlCell(CartLine section) {
        // Inflates the HTML template and sets up its WebView with file access, no cache, high
        // render priority and JavaScript on, using a hardware layer from KitKat and a software
        // layer below. The section label becomes the WebView tag, which LinkClickClient passes to
        // Router as the source name.
        View view = View.inflate(context, R.layout.template_htmlcss, null);
        WebView webView = (WebView) view.findViewById(R.id.img_css);
        webView.setWebChromeClient(new WebChromeClient());
        final FrameLayout webViewLayout = (FrameLayout) view.findViewById(R.id.webview_layout);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.setTag(section.getLabel());
        webView.getSettings().setAllowFileAccess(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        try {
            // The tap attribute is built from the metadata type and value before anything loads.
            // If either key is missing, the exception skips loading entirely, and an empty cell is
            // returned.
            final Attribute attribute = new Attribute();
            attribute.setType(section.getMetadata().getString("type"));
            attribute.setValue(section.getMetadata().getString("value"));

            // With loadFromUrl true the URL loads directly, and this path sets up no tap listener,
            // no link client and no webViews entry.
            if (section.getMetadata().has("loadFromUrl") && section.getMetadata().getBoolean("loadFromUrl")) {
                webView.loadUrl(section.getMetadata().getString("url"));
            } else {
                String htmlText;

                // final_html takes precedence over content, and both get a viewport meta tag in
                // front so the page is laid out at device width.
                if (section.getMetadata().has("final_html")) {
                    htmlText = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /> "
                            + section.getMetadata().getString("final_html");
                } else {
                    htmlText = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /> "
                            + section.getMetadata().getString("content");
                }

                // Template filling against the section children runs only while
                // AppConfig.multiLanguageEnabled is set.
                if (AppConfig.multiLanguageEnabled) {
                    htmlText = AppSettings.fillTemplate(htmlText, section.getChildren());
                }

                // Base64, so that a '#' or '%' in the HTML (e.g. a CSS colour) is not read as the
                // data URL's fragment or escape.
                webView.loadData(Base64.encodeToString(htmlText.getBytes("UTF-8"), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
                Boolean multipleLinks = false;
                // With multi_click true, links inside the page are routed by LinkClickClient and
                // the whole-cell tap is not set. Otherwise any tap on the layout opens the
                // metadata attribute with the source name Html Addon.
                if (section.getMetadata().has("multi_click") && section.getMetadata().getBoolean("multi_click")) {
                    multipleLinks = true;
                    webView.setWebViewClient(new LinkClickClient());
                }

                if (!multipleLinks) {
                    webViewLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Router.openAttribute(getActivity(), context, attribute, "Html Addon");
                        }
                    });
                }

                // Only WebViews filled from inline HTML are collected here.
                webViews.add(webView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Chooses a layout by headerType. left uses the left template and paints the view-more label
     * with themeColor. centre or center uses the centre template and hides bg_line. default uses
     * the centre template and takes textBgColor as the title background. Any exception in this
     * first block returns null.
     */
    private View buildTitleView(JSONObject titleOptions, boolean hasviewAll, String textBgColor, int margin) {
        View view = null;
        FrameLayout container = null;
        TextView textView;
        TextView viewMore;
        String bgColor = "";
        try {
            if (titleOptions.getString("headerType").equals("left")) {
                view = View.inflate(context, R.layout.template_title_left, null);
                container = (FrameLayout) view.findViewById(R.id.container_layout);
                textView = (FontTextView) view.findViewById(R.id.tv_title_left);
                viewMore = (FontTextView) view.findViewById(R.id.viewmore_textview);
                // Color.parseColor throws on a null themeColor, and the catch below then returns
                // null for the left style.
                viewMore.setBackgroundColor(Color.parseColor(themeColor));
            } else if (titleOptions.getString("headerType").equals("centre") || titleOptions.getString("headerType").equals("center")) {
                view = View.inflate(context, R.layout.template_title_center, null);
                container = (FrameLayout) view.findViewById(R.id.container_layout);
                textView = (FontTextView) view.findViewById(R.id.tv_title_center);
                viewMore = (FontTextView) view.findViewById(R.id.viewmore_textview);
                view.findViewById(R.id.bg_line).setVisibility(View.GONE);

            } else if (titleOptions.getString("headerType").equals("default")) {
                view = View.inflate(context, R.layout.template_title_center, null);
                container = (FrameLayout) view.findViewById(R.id.container_layout);
                textView = (FontTextView) view.findViewById(R.id.tv_title_center);
                viewMore = (FontTextView) view.findViewById(R.id.viewmore_textview);
                if (textBgColor.length() > 0) {
                    bgColor = textBgColor;
                }
            } else {
                textView = null;
                viewMore = null;
            }

            if (bgColor.length() > 0) {
                textView.setBackgroundColor(Color.parseColor(bgColor));
            }

            textView.setText(AppSettings.getDisplayName(titleOptions));
            // The view-more label ends up hidden in every style handled here.
            viewMore.setVisibility(View.GONE);

            // fontSize is stored as a string and parsed, so "18" gives 18sp for both the title and
            // view-more. A non-numeric value throws, and the method returns null.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(titleOptions.getString("fontSize")));
            viewMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(titleOptions.getString("fontSize")));
            textView.setTypeface(Typeface.DEFAULT);
            viewMore.setTypeface(Typeface.DEFAULT);

            if (titleOptions.has("textColor")) {
                textView.setTextColor(Color.parseColor(titleOptions.getString("textColor")));
                viewMore.setTextColor(Color.parseColor(titleOptions.getString("textColor")));
            } else {
                textView.setTextColor(getResources().getColor(R.color.secondary_text_color));
                viewMore.setTextColor(getResources().getColor(R.color.secondary_text_color));
            }

            // fontType is required; any value other than bold keeps Typeface.DEFAULT.
            if (titleOptions.getString("fontType").equals("bold")) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                viewMore.setTypeface(Typeface.DEFAULT_BOLD);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Optional container styling; an error in this block returns the view as built so far
        // instead of null.
        try {
            if (titleOptions.has("text_bg_color")) {
                container.setBackgroundColor(Color.parseColor(titleOptions.getString("text_bg_color")));
                bgColor = titleOptions.getString("text_bg_color");
            }

            // A border replaces the colour set just above, because setBackground swaps the whole
            // drawable.
            if (titleOptions.has("border_enabled") && titleOptions.getBoolean("border_enabled")) {
                container.setBackground(AppUtils.getBorderDrawable(context));
            }

            // margin arrives in dp and is converted, then applied to the left, top and right only.
            // For example, 8 gives dpToPx(8) on three sides and 0 at the bottom.
            if (margin > 0) {
                int dpMargin = AppUtils.dpToPx(margin);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(dpMargin, dpMargin, dpMargin, 0);
                container.setLayoutParams(layoutParams);


            }


        } catch (Exception e) {
            e.printStackTrace();
            return view;
        }


        return view;
    }

    /**
     * Shorthand with no text background colour and zero margin, so the default style keeps its
     * template background and no margin is applied.
     */
    private View buildTitleView(JSONObject titleOptions, boolean hasviewAll) {
        return buildTitleView(titleOptions, hasviewAll, "", 0);
    }

    /**
     * Pull-to-refresh is off in preview mode without cache, and also off in drawer mode. Otherwise
     * a pull reloads the store config, then the page.
     */
    private void setupRefresh() {
        if (!AppResources.useCache && AppResources.hasPreviewEnabled) {
            swipeRefresh.setEnabled(false);
            swipeRefresh.setRefreshing(false);
        } else {
            if (drawerMode) {
                swipeRefresh.setEnabled(false);
                swipeRefresh.setRefreshing(false);
            } else {
                swipeRefresh.setEnabled(true);
                // AppResources.primaryColor goes through Color.parseColor, so it has to be a
                // parseable colour string.
                swipeRefresh.setColorSchemeColors(Color.parseColor(AppResources.primaryColor));
                swipeRefresh.setOnRefreshListener(new RefreshListener(this));
            }


        }
    }

    /**
     * itemIndex is an index into the bundle's items. The shared text is the check-out string, the
     * product name, " on ", the app name and "! ", followed by the item's option value.
     */
    void shareItem(Bundle2 bundle2, int itemIndex) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // getItems().get(itemIndex) is read twice, so itemIndex has to be within the bundle's item
        // list; nothing here catches an IndexOutOfBoundsException.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.check_out_text) + bundle2.getItems().get(itemIndex).getProductName()
                + " on " + AppResources.appName + "! " + bundle2.getItems().get(itemIndex).getOptionValue());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_via_text)));

    }

    /**
     * Returns a spacer whose height is the metadata height in dp, or null when the height is 0 or
     * when height or bgColor is missing. An empty bgColor gives a transparent spacer. For example,
     * a height of 16 sets the container to dpToPx(16) pixels.
     */
    private View buildSpaceView(CartLine section) {

        try {
            if (section.getMetadata().getInt("height") != 0) {

                int height = section.getMetadata().getInt("height");
                String bgColor = section.getMetadata().getString("bgColor");

                View spaceView = View.inflate(context, R.layout.template_space, null);
                LinearLayout container = (LinearLayout) spaceView.findViewById(R.id.space_layout);

                if (bgColor.length() > 0) {
                    container.setBackgroundColor(Color.parseColor(bgColor));
                } else {
                    container.setBackgroundColor(Color.TRANSPARENT);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                layoutParams.height = AppUtils.dpToPx(height);
                container.setLayoutParams(layoutParams);
                return spaceView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same as loadSliderItems, plus aspectRatio stored as the attribute's weight. A child without
     * aspectRatio is dropped rather than given a default.
     */
    private void loadImageItems(int sectionNo, JSONArray jsonArray) {

        List<Attribute> attributes = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                Attribute attribute = new Attribute();
                attribute.setName(AppSettings.getDisplayName(jsonObject));
                attribute.setImageUrl(jsonObject.getString("imageUrl"));
                attribute.setValue(jsonObject.getString("value"));
                attribute.setType(jsonObject.getString("type"));
                attribute.setWeight(Double.valueOf(jsonObject.getDouble("aspectRatio")));
                attributes.add(attribute);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sectionData.set(sectionNo, attributes);
        checkSectionsReady();
    }

    /**
     * Each child needs imageUrl, value and type. Invalid children are logged and skipped, and the
     * slot gets the list even when it is empty.
     */
    private void loadSliderItems(int sectionNo, JSONArray jsonArray) {

        List<Attribute> attributes = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                Attribute attribute = new Attribute();
                attribute.setName(AppSettings.getDisplayName(jsonObject));
                attribute.setImageUrl(jsonObject.getString("imageUrl"));
                attribute.setValue(jsonObject.getString("value"));
                attribute.setType(jsonObject.getString("type"));
                attributes.add(attribute);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sectionData.set(sectionNo, attributes);
        checkSectionsReady();
    }

    //Running products get from DB.
    private void loadProducts() {
        // When the database opens, products becomes the stored products in descending timestamp
        // order, cut to the first ten. Copying the subList into a new ArrayList keeps products
        // separate from the full result. If the database does not open, products keeps its
        // previous value, which is null on the first load, and the type 4 section then shows
        // nothing.
        if (dbHelper.openDatabase()) {
            products = PriceCalculator.getProducts(" ORDER BY timestamp DESC", dbHelper);
            if (products.size() != 0) {
                if (products.size() > 0) {
                    if (products.size() > 10) {
                        products = new ArrayList<>(products.subList(0, 10));
                    }
                } else {
                    Log.e("Products available:", "0");
                }
            }
        } else {
            Log.e("Products available:", "0");
        }
    }

    /**
     * Picks the page config from the host and the arguments. In HomeActivity, no arguments or no
     * other match gives the home config, drawer true gives the drawer config, and a page_handle
     * longer than one character gives a page from StoreDataParser.loadPage. A DynamicActivity
     * supplies its own page config. Any other host, or a null config, leaves sections unchanged
     * and builds nothing.
     */
    private void loadSections() {
        if (HomeActivity.class.isInstance(getActivity())) {
            DisplayConfig displayConfig;
            if (getArguments() == null) {
                displayConfig = ((HomeActivity) getActivity()).getHomeConfig();
            } else if (getArguments().getBoolean("drawer", false)) {
                displayConfig = ((HomeActivity) getActivity()).getDrawerConfig();
            } else if (getArguments().getString("page_handle").length() > 1) {
                displayConfig = StoreDataParser.loadPage(getArguments().getString("page_handle"));
            } else {
                displayConfig = ((HomeActivity) getActivity()).getHomeConfig();
            }
            if (displayConfig != null) {
                sections = displayConfig.getFilters();
                // The config's title value is taken as the theme colour string.
                themeColor = displayConfig.getTitle();
                populateSections();
            }
        } else if (DynamicActivity.class.isInstance(getActivity())) {
            DisplayConfig displayConfig = ((DynamicActivity) getActivity()).getPageConfig();
            if (displayConfig != null) {
                sections = displayConfig.getFilters();
                themeColor = displayConfig.getTitle();
                populateSections();
            }
        }

    }

    /**
     * Routes taps on links inside an inline HTML cell instead of letting the WebView navigate.
     * Both overloads always return true, so the page itself never changes. A scheme containing vjr
     * builds an Attribute from the name, type and value query parameters. A scheme containing
     * http, which also matches https, opens the full URL as a url attribute. Any other scheme is
     * ignored.
     */
    private class LinkClickClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (uri.getScheme().contains("vjr")) {
                try {
                    Attribute attribute = new Attribute();
                    attribute.setName(uri.getQueryParameter("name"));
                    attribute.setType(uri.getQueryParameter("type"));
                    attribute.setValue(uri.getQueryParameter("value"));
                    Router.openAttribute(getActivity(), context, attribute, view.getTag().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (uri.getScheme().contains("http")) {
                try {
                    Attribute attribute = new Attribute();
                    attribute.setName("");
                    attribute.setType("url");
                    attribute.setValue(url);
                    Router.openAttribute(getActivity(), context, attribute, view.getTag().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = null;
            // uri stays null below Lollipop, and the link is then consumed without any routing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                uri = request.getUrl();
            }
            if (uri == null) {
                return true;
            }

            if (uri.getScheme().contains("vjr")) {
                try {
                    Attribute attribute = new Attribute();
                    attribute.setName(uri.getQueryParameter("name"));
                    attribute.setType(uri.getQueryParameter("type"));
                    attribute.setValue(uri.getQueryParameter("value"));
                    Router.openAttribute(getActivity(), context, attribute, view.getTag().toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (uri.getScheme().contains("http")) {
                try {
                    Attribute attribute = new Attribute();
                    attribute.setName("");
                    attribute.setType("url");
                    attribute.setValue(request.getUrl().toString());
                    Router.openAttribute(getActivity(), context, attribute, view.getTag().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            return true;
        }
    }

}

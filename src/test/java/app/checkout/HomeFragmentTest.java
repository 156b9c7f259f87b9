/*
 * Tests the home screen's configurable page, built as section views of set types inside an
 * lv_customisable container, and the drawer, which is built the same way. The helpers walk the
 * view tree: page gets the container, sections filters its direct children by type, find searches
 * depth-first for a shown view by text or id, and click taps as a user would, climbing to a
 * clickable parent or a list row, then follows to the screen that opens. The tests cover section
 * counts, where each tap leads, the wishlist long press, share, the slider's timer, pull to
 * refresh with recently viewed items, and drawer and category levels.
 */
package app.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import app.cart.model.AppResources;
import app.cart.model.Customer;
import app.header.HtmlCellView;
import app.slider.SliderView;
import app.storage.DatabaseHelper;
import app.storage.PriceCalculator;
import app.ui.banner.BannerRecyclerView;
import app.ui.featured.FeaturedProductsView;
import app.ui.list.SimpleListView;
import app.ui.productgrid.ObservableProductGrid;

import com.mimowigs.Host;
import com.mimowigs.R;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.robin.activity.ContactActivity;
import com.qualaro.robin.activity.CrumbActivity;
import com.qualaro.robin.activity.DynamicActivity;
import com.qualaro.robin.activity.HomeActivity;
import com.qualaro.robin.activity.LoginActivity;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.robin.activity.SearchResultsActivity;
import com.qualaro.widget.horizontalview.HorizontalRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home screen as the app opens it: its sections, their taps, the wishlist, share, refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeAndDrawerShowEverySectionType() {
        // With no customer, the drawer shows its login header, which the drawer checks rely on.
        Customer.clear();
        Activity home = Host.launch();
        ViewGroup page = page(home, R.id.home_container);
        // Only direct children of the container are counted, so a view nested inside a section
        // does not count as a section.
        assertEquals(1, sections(page, SliderView.class).size());
        assertEquals(1, sections(page, ObservableProductGrid.class).size());
        assertEquals(2, sections(page, FeaturedProductsView.class).size());
        assertEquals(1, sections(page, BannerRecyclerView.class).size());
        assertEquals(1, sections(page, HorizontalRecyclerView.class).size());
        assertEquals(1, sections(page, HtmlCellView.class).size());
        assertEquals(2, sections(page, SimpleListView.class).size());
        // The spacer and HTML sections are found by id, the rest by a text they show.
        assertNotNull(find(page, R.id.space_layout));
        assertNotNull(find(page, R.id.img_css));
        assertNotNull(find(page, "Hair that feels like you"));
        assertNotNull(find(page, "Track my order"));
        assertNotNull(find(page, "Lace wigs"));
        assertNotNull(find(page, "Categories"));

        openDrawer(home);
        ViewGroup drawer = page(home, R.id.drawer_linearlayout);
        // The header text is read from the string resource, so the check does not depend on its
        // wording.
        assertNotNull(find(drawer, home.getString(R.string.header_login_text)));
        assertNotNull(find(drawer, "Browse categories"));
        assertEquals(2, sections(drawer, SimpleListView.class).size());
    }

    @Test
    public void eachSectionTapOpensItsTarget() {
        Customer.clear();
        Activity home = Host.launch();
        ViewGroup page = page(home, R.id.home_container);

        Activity opened = click(home, find(sections(page, SliderView.class).get(0), R.id.slider_container_layout));
        // Any of these three screens is accepted for the slider's first slide.
        assertTrue(opened instanceof SearchResultsActivity || opened instanceof DynamicActivity || opened instanceof ProductDetailsActivity);
        opened = click(home, find(sections(page, ObservableProductGrid.class).get(0), R.id.grid_imageview));
        assertEquals("100", opened.getIntent().getStringExtra("categoryId"));
        assertEquals("7001", click(home, find(page, "Silk Lace Front Wig")).getIntent().getStringExtra("product_id"));
        assertEquals("600", click(home, find(page, "Just in")).getIntent().getStringExtra("categoryId"));
        assertEquals("7002", click(home, find(page, "Wavy Bob Wig")).getIntent().getStringExtra("product_id"));
        assertEquals("curly", click(home, find(page, "Curly looks")).getIntent().getStringExtra("keyword"));
        assertTrue(click(home, find(page, "Ask a stylist")) instanceof ContactActivity);
        // This entry opens no new screen, so click returns home itself.
        assertEquals(home, click(home, find(page, "Hair Care")));
        assertEquals("301", click(home, find(page, "Shampoo")).getIntent().getStringExtra("categoryId"));

        BannerRecyclerView banner = sections(page, BannerRecyclerView.class).get(0);
        // The banner gets raw down and up touches at its centre instead of performClick, so its
        // own touch handling decides the tap.
        touch(banner, MotionEvent.ACTION_DOWN);
        touch(banner, MotionEvent.ACTION_UP);
        opened = Host.follow(home, 1500);
        assertEquals("https://shop.example/pages/shipping", opened.getIntent().getStringExtra("url"));
        assertTrue(opened instanceof BrowserActivity);

        WebView html = (WebView) find(page, R.id.img_css);
        // A link in the section's own scheme is handed straight to its client and must open the
        // page named by value.
        shadowOf(html).getWebViewClient().shouldOverrideUrlLoading(html, "vjr://open?name=Sale&type=page&value=sale");
        assertEquals("sale", Host.follow(home, 1500).getIntent().getStringExtra("page_handle"));

        // Index 1 is the page's second list section; index 0 is the first.
        SimpleListView collections = sections(page, SimpleListView.class).get(1);
        assertEquals("500", click(home, find(collections, "Sale")).getIntent().getStringExtra("categoryId"));

        openDrawer(home);
        ViewGroup drawer = page(home, R.id.drawer_linearlayout);
        assertTrue(click(home, find(drawer, home.getString(R.string.header_login_text))) instanceof LoginActivity);
    }

    @Test
    public void longPressAddsToWishlistThenRemoves() {
        Activity home = Host.launch();
        View cell = find(page(home, R.id.home_container), "Straight Blonde Wig");
        DatabaseHelper db = new DatabaseHelper(home);
        // Opened so isInWishlist can query it.
        db.openDatabase();

        // The same long press toggles: the first adds the product with a toast, the second removes
        // it.
        cellOf(cell).performLongClick();
        assertEquals(home.getString(R.string.item_added_wishlist), ShadowToast.getTextOfLatestToast());
        assertTrue(PriceCalculator.isInWishlist("7004", db));

        cellOf(cell).performLongClick();
        assertEquals(home.getString(R.string.item_removed_wishlist), ShadowToast.getTextOfLatestToast());
        assertFalse(PriceCalculator.isInWishlist("7004", db));
    }

    @Test
    public void shareSendsTheProduct() {
        Activity home = Host.launch();
        cellOf(find(page(home, R.id.home_container), "Edge Brush")).findViewById(R.id.product_cell_share).performClick();
        // The share tap starts a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Edge Brush on " + AppResources.appName));
    }

    @Test
    public void theSliderTurnsWhileShownAndStopsWhenItsPageIsLeft() {
        Activity home = Host.launch();
        ViewGroup pager = sections(page(home, R.id.home_container), SliderView.class).get(0).findViewById(R.id.viewpager_image_slider);
        View shown = pager.getChildAt(0);
        // Seven seconds of main-looper time must turn the slider at least once, so another child
        // shows first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNotSame(shown, pager.getChildAt(0));

        // Leaving for the bottom bar's Sale page must stop the timer: the same child stays after
        // another seven seconds.
        click(home, find(home.findViewById(R.id.bottom_bar), "Sale"));
        shown = pager.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertSame(shown, pager.getChildAt(0));
    }

    @Test
    public void aCategoryGridWithoutABackgroundColourShowsWithTheRestOfItsPage() {
        Activity home = Host.launch();
        click(home, find(home.findViewById(R.id.bottom_bar), "Sale"));
        ViewGroup page = page(home, R.id.home_container);
        assertEquals(1, sections(page, ObservableProductGrid.class).size());
        assertNotNull(find(page, "Everything on sale"));
    }

    @Test
    public void pullReloadsTheStoreAndThePageWithTheRecentlyViewed() {
        Activity home = Host.launch();
        // Before any product is opened, there is no recently viewed section.
        assertNull(find(page(home, R.id.home_container), "Recently viewed"));
        Activity product = click(home, find(page(home, R.id.home_container), "Clip-In Extensions"));
        assertTrue(product instanceof ProductDetailsActivity);
        // appName is made stale so the refresh can be seen to load the store again: it must come
        // back as the store's name.
        AppResources.appName = "stale";
        final Activity[] resumed = new Activity[1];
        // A dynamic proxy handles every lifecycle callback and returns null from each, since all
        // are void; it keeps the last resumed activity because the refresh may bring up a new home
        // screen.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onActivityResumed")) {
                        resumed[0] = (Activity) args[0];
                    }
                    return null;
                }));

        View swipe = home.findViewById(R.id.home_container).findViewById(R.id.swipe_refresh_layout);
        // A down near the top, a move 390 pixels down and an up make the pull gesture that the
        // refresh layout reacts to.
        swipe.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 10));
        swipe.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 400));
        swipe.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 400));
        Host.idle(2000);

        assertEquals("Wig Corner", AppResources.appName);
        // The refreshed page is read from the home screen resumed last, not from the one launched
        // first.
        home = resumed[0];
        assertTrue(home instanceof HomeActivity);
        ViewGroup page = page(home, R.id.home_container);
        assertNotNull(find(page, "Recently viewed"));
        // Index 1: recently viewed is the page's second horizontal list, after the one there from
        // the start.
        HorizontalRecyclerView recent = sections(page, HorizontalRecyclerView.class).get(1);
        assertEquals("7006", click(home, find(recent, "Clip-In Extensions")).getIntent().getStringExtra("product_id"));
    }

    @Test
    public void drawerGoesALevelDownAndBack() {
        Activity home = Host.launch();
        openDrawer(home);
        ViewGroup drawer = home.findViewById(R.id.drawer_linearlayout);
        SimpleListView collections = sections(page(home, R.id.drawer_linearlayout), SimpleListView.class).get(1);

        assertEquals(home, click(home, find(collections, "Wigs")));
        // getGlobalVisibleRect is true only when part of the view is on screen, so the subcategory
        // is really visible and not just in the tree.
        assertTrue(find(drawer, "Lace Wigs").getGlobalVisibleRect(new Rect()));
        assertNotNull(find(drawer.findViewById(R.id.crumb_view), "Wigs"));

        drawer.findViewById(R.id.back_image).performClick();
        Host.idle(500);
        // find skips views that are not shown, so null means the lower level was left.
        assertNull(find(drawer, "Lace Wigs"));
    }

    @Test
    public void categoryLevelOnItsOwnOpensALeafsList() {
        Activity home = Host.launch();
        SimpleListView collections = sections(page(home, R.id.home_container), SimpleListView.class).get(1);
        // From the home page's list section, this category opens a separate level screen with its
        // crumb.
        Activity level = click(home, find(collections, "Hair Care"));
        assertTrue(level instanceof CrumbActivity);
        assertNotNull(find(level.findViewById(R.id.crumb_view), "Hair Care"));

        // The level screen is searched from its decor view, the whole window.
        Activity list = click(level, find(level.getWindow().getDecorView(), "Shampoo"));
        assertEquals("301", list.getIntent().getStringExtra("categoryId"));

        level.findViewById(R.id.back_image).performClick();
        Host.idle(500);
        // Back from the top level finishes the screen.
        assertTrue(level.isFinishing());
    }

    @Test
    public void pageSectionsWithoutATitleStyleOrNameOrWithAColourInTheirHtmlShowWhole() {
        // appId picks the store whose page data the app loads; this store's Sale page holds the
        // sections under test.
        AppResources.appId = "mimowigs-lookbook";
        Activity home = Host.launch();
        // Sale stays on the home activity and switches its page in place.
        assertSame(home, click(home, find(home.findViewById(R.id.bottom_bar), "Sale")));
        ViewGroup page = page(home, R.id.home_container);
        assertNotNull(find(page, "Wavy Bob Wig"));
        assertEquals(1, sections(page, BannerRecyclerView.class).size());
        // The HTML section's loaded data is decoded, and it must end with the styled paragraph
        // unchanged, colour included.
        assertTrue(shownHtml((WebView) find(page, R.id.img_css)).endsWith("<p style='color:#C2185B'>Up to 30% off wigs</p>"));
    }

    /** What a web engine shows of the view's last loadData: the data URL it makes, read up to its '#'. */
    static String shownHtml(WebView view) {
        // Builds the data URL a web engine would load and parses it. getSchemeSpecificPart decodes
        // percent escapes and stops at '#', so HTML sent raw as <p style='color:#C2185B'>x</p> is
        // read only as far as <p style='color:.
        ShadowWebView.LoadData load = shadowOf(view).getLastLoadData();
        boolean base64 = "base64".equals(load.encoding);
        String url = Uri.parse("data:" + load.mimeType + (base64 ? ";base64," : ",") + load.data).getSchemeSpecificPart();
        // Everything up to the first comma is the mime type and any ;base64 marker, so it is
        // dropped here; base64 data is then decoded as UTF-8.
        url = url.substring(url.indexOf(',') + 1);
        return base64 ? new String(Base64.decode(url, Base64.DEFAULT), StandardCharsets.UTF_8) : url;
    }

    /** The section container of the page the activity holds in that view. */
    static ViewGroup page(Activity activity, int id) {
        // The two ids are looked up in turn, so the same helper serves both the home page and the
        // drawer.
        return activity.findViewById(id).findViewById(R.id.lv_customisable);
    }

    /** The page's sections of that view type, in page order. */
    static <T extends View> List<T> sections(ViewGroup page, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            // Only direct children are checked, in child order, which is page order.
            if (type.isInstance(page.getChildAt(i))) {
                found.add(type.cast(page.getChildAt(i)));
            }
        }
        return found;
    }

    /** Taps the toolbar's menu button. */
    static void openDrawer(Activity home) {
        ViewGroup toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                // Every ImageButton in the toolbar is clicked, not just the first.
                toolbar.getChildAt(i).performClick();
            }
        }
        Host.idle(300);
        // Fails at once if the drawer did not open.
        assertTrue(home.findViewById(R.id.drawer_linearlayout).isShown());
    }

    /** The first shown view under root with that text, or with that id. */
    static View find(View root, Object textOrId) {
        // A view that is hidden, itself or through a hidden parent, ends the search of that
        // branch, so hidden copies of a text are skipped.
        if (!root.isShown()) {
            return null;
        }
        // An Integer such as R.id.img_css matches through equals with the boxed view id, and a
        // String matches a TextView's trimmed text; an Integer never equals a String, so the two
        // kinds of key cannot mix.
        if (textOrId.equals(root.getId()) || root instanceof TextView && textOrId.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        // Children are searched in order, depth first, so the first match in layout order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), textOrId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list or grid row holding view. */
    static View cellOf(View view) {
        // Precondition: view must sit inside an AdapterView, since the walk goes up until the
        // parent is one.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the view (or its clickable parent, or the list row holding it) as a user would, then follows. */
    static Activity click(Activity from, View view) {
        assertNotNull(view);
        // Climbs until it reaches a clickable view or a list row, whichever comes first.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // A row that is not clickable is tapped through the list's item click with its
            // position and id, as a touch on the row would be.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        return Host.follow(from, 1500);
    }

    static void touch(View view, int action) {
        // Touches the view's centre, in its own coordinates.
        view.dispatchTouchEvent(event(action, view.getWidth() / 2, view.getHeight() / 2));
    }

    static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, with no meta state.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}

/*
 * Builds one row per featured section (Bundle2). Each row has a header and a body that is either a
 * product grid or a horizontal list, all styled from one shared CartLine config. setData must run
 * before getView, because getView reads config and layoutType without guarding against null. The
 * header follows config options (headerType, fontSize, fontType) and metadata (bgColor, view_all).
 * The body is chosen by config.getQuantity(): 2 gives a grid, 11 gives a horizontal list, and any
 * other value leaves both body views as inflated. Taps inside a row pass through ProductGridRelay
 * or HorizontalListRelay, which add the section position before calling listener.
 */
package app.ui.featured;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.cart.model.AppResources;
import app.cart.model.Attribute;
import app.cart.model.Bundle2;
import app.cart.model.CartItem;
import app.cart.model.CartLine;

import com.mimowigs.R;
import com.qualaro.robin.activity.SearchResultsActivity;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.gridview.ProductGridView;
import com.qualaro.widget.horizontalview.HorizontalRecyclerView;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FeaturedProductsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Attribute> products;
    /**
     * Copied from config.getQuantity() in setData. Because it is an Integer, comparing it before
     * setData has run unboxes null and throws.
     */
    private Integer layoutType;
    /**
     * Read by the relays at the moment an event arrives, not when they are built.
     */
    FeaturedProductsAdapter.FeaturedActionListener listener;
    /**
     * Every extra cell this adapter has inserted into any section's item list. It is shared across
     * sections, which lets a later bind find and remove the cells an earlier bind added.
     */
    List<CartItem> htmlCells = new ArrayList<>();
    private List<Bundle2> sections;
    private CartLine config;
    /**
     * Passed only to the horizontal list, along with the config metadata.
     */
    private int screenWidth;

    FeaturedProductsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        products = new ArrayList<>();
        sections = new ArrayList<>();
    }

    /**
     * Exactly one row per section, so the count and positions follow the sections list passed to
     * setData.
     */
    public int getCount() {
        return sections.size();
    }

    public Object getItem(int position) {
        return sections.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled view reuses the holder kept in its tag. FeaturedProductsView always passes null,
     * so each of its rows gets a freshly inflated layout.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        View mainView;
        FeaturedProductsAdapter.FeaturedViewHolder holder;
        if (view == null) {
            mainView = inflater.inflate(R.layout.template_featured_products, null);

            holder = new FeaturedProductsAdapter.FeaturedViewHolder();
            holder.productGrid = (ProductGridView) mainView.findViewById(R.id.featured_gridview);
            holder.centerText = (FontTextView) mainView.findViewById(R.id.center_textview);
            holder.container = (LinearLayout) mainView.findViewById(R.id.container_layout);
            holder.textContainer = (FrameLayout) mainView.findViewById(R.id.text_container_layout);
            holder.leftText = (FontTextView) mainView.findViewById(R.id.left_textview);
            holder.horizontalList = (HorizontalRecyclerView) mainView.findViewById(R.id.featured_twowayview);
            holder.divider = mainView.findViewById(R.id.bg_line);
            holder.viewAllButton = (FontTextView) mainView.findViewById(R.id.view_all_textview);
            mainView.setTag(holder);
        } else {
            mainView = view;
            holder = (FeaturedViewHolder) mainView.getTag();
        }

        Bundle2 section = sections.get(position);

        // Only JSONException is caught here. A NumberFormatException from parseInt or an
        // IllegalArgumentException from parseColor leaves getView.
        try {
            // An empty title or an empty item list hides all header views. bindViewAll is not
            // called in that case, so the view-all button keeps its visibility from the layout.
            if (section.getTitle().length() == 0 || section.getItems().size() == 0) {
                holder.leftText.setVisibility(View.GONE);
                holder.centerText.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }
            else {
                // The header is styled only when config.isSelected(); otherwise the header views
                // keep their inflated visibility.
                if (config.isSelected()) {
                    // "left" shows the section title on the left. "centre" or "center" shows the
                    // centered text. "default" shows the centered text and the divider, with the
                    // metadata bgColor behind the text. Any other value leaves visibilities
                    // unchanged, and a missing key throws and skips the rest of the header.
                    if (config.getOptions().getString("headerType").equals("left")) {
                        holder.leftText.setVisibility(View.VISIBLE);
                        holder.centerText.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.GONE);

                        holder.leftText.setText(section.getTitle());
                        holder.leftText.setTextSize(Integer.parseInt(config.getOptions().getString("fontSize")));
                        holder.leftText.setTypeface(Typeface.DEFAULT);
                        if (config.getOptions().getString("fontType").equals("bold")) {
                            holder.leftText.setTypeface(Typeface.DEFAULT_BOLD);
                        }
                        holder.leftText.setTextColor(context.getResources().getColor(R.color.primary_text_color));
                    } else if (config.getOptions().getString("headerType").equals("centre") ||
                            config.getOptions().getString("headerType").equals("center")) {
                        holder.leftText.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.GONE);
                        holder.centerText.setVisibility(View.VISIBLE);
                    } else if (config.getOptions().getString("headerType").equals("default")) {
                        holder.leftText.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.centerText.setVisibility(View.VISIBLE);
                        holder.centerText.setBackgroundColor(Color.parseColor(config.getMetadata().getString("bgColor")));
                    }

                    // The centered text always shows the widget's display name from the options,
                    // not the section title. It is styled for every headerType, even when it is
                    // hidden.
                    holder.centerText.setText(AppSettings.getDisplayName(config.getOptions()));
                    holder.centerText.setTextSize(Integer.parseInt(config.getOptions().getString("fontSize")));
                    holder.centerText.setTypeface(Typeface.DEFAULT);
                    if (config.getOptions().getString("fontType").equals("bold")) {
                        holder.centerText.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    holder.centerText.setTextColor(context.getResources().getColor(R.color.primary_text_color));

                    // The view-all button is configured only for a selected config and a section
                    // that has both a title and items.
                    bindViewAll(holder);
                }
            }
        } catch (JSONException e) { e.printStackTrace(); }

        if (layoutType == 2) {
            // Grid layout: the horizontal list is hidden and the grid keeps its inflated
            // visibility.
            holder.horizontalList.setVisibility(View.GONE);
            try {
                // text_bg_color is optional, but bgColor is required. Both sit in one try, so a
                // bad text color also skips the container background.
                if (config.getOptions().has("text_bg_color")) {
                    holder.textContainer.setBackgroundColor(Color.parseColor(config.getOptions().getString("text_bg_color")));
                }
                holder.container.setBackgroundColor(Color.parseColor(config.getMetadata().getString("bgColor")));
            }catch (Exception e) { e.printStackTrace(); }

            // The column count depends on the device: 4 on tablets and 2 otherwise. It is set
            // before setConfig and setProducts.
            if (AppUtils.isTablet(context)) {
                holder.productGrid.columns = 4;
            } else {
                holder.productGrid.columns = 2;
            }
            holder.productGrid.setConfig(config);
            if (config != null) {
                if (config.getMetadata().has("html_cell")){
                    // htmlCells is shared by all sections, and the removal only drops cells that
                    // this section's list actually held, so cells inserted into other sections
                    // stay tracked.
                    try {
                        // The cells go into the section's own list, which the click listeners
                        // index; a rebind first takes back the ones an earlier bind put there.
                        htmlCells.removeIf(section.getItems()::remove);
                        // An enabled first cell becomes a CartItem whose image URL holds the
                        // cell's html string. It is inserted at index 0, which shifts every real
                        // product by one, and the last cell is appended. With 4 products and both
                        // cells enabled, the section holds 6 items and the products sit at 1 to 4.
                        // Click indices from the grid count these cells too.
                        if (config.getMetadata().getJSONObject("html_cell").getJSONObject("first_cell").getBoolean("first_enabled")) {
                            CartItem htmlCell = new CartItem();
                            htmlCell.setImageUrl(config.getMetadata().getJSONObject("html_cell").getJSONObject("first_cell").getString("html"));
                            section.getItems().add(0,htmlCell);
                            htmlCells.add(htmlCell);
                        }

                        if (config.getMetadata().getJSONObject("html_cell").getJSONObject("last_cell").getBoolean("last_enabled"))
                        {
                            CartItem htmlCell = new CartItem();
                            htmlCell.setImageUrl(config.getMetadata().getJSONObject("html_cell").getJSONObject("last_cell").getString("html"));
                            section.getItems().add(htmlCell);
                            htmlCells.add(htmlCell);
                        }
                    } catch (Exception e){ e.printStackTrace(); }
                }
            }

            // The border width is 1 dp. A selected config pads the grid on the left, right and
            // bottom only, and gives the text container a background built from text_bg_color, or
            // from an empty string if that key is absent. Otherwise the grid is padded on all four
            // sides.
            try { if (config.getMetadata().has("border_enabled") && config.getMetadata().getBoolean("border_enabled")) {

                int borderWidth = AppUtils.dpToPx(1.0);
                if (config.isSelected()) {
                    holder.productGrid.setPadding(borderWidth, 0, borderWidth, borderWidth);
                    String textBackgroundColor = "";
                    if (config.getOptions().has("text_bg_color"))
                        textBackgroundColor = config.getOptions().getString("text_bg_color");
                    Drawable drawable = AppUtils.createBackgroundDrawable("", textBackgroundColor);
                    holder.textContainer.setBackground(drawable);
                } else {
                    holder.productGrid.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
                }

                // The metadata padding is in dp and applies to all sides; padding 8 becomes
                // dpToPx(8) on each. A missing key throws and is caught, which leaves the
                // container's padding unchanged.
                int containerPadding = AppUtils.dpToPx(config.getMetadata().getInt("padding"));
                holder.container.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(borderWidth, 0, borderWidth, 0);
            } }catch (Exception e) { e.printStackTrace(); }

            // The grid receives the section's list, including any html cells inserted above.
            holder.productGrid.setProducts(section.getItems(), "Grid");

            // Each bind creates a relay with this row's position, so taps report the section index
            // together with the item index.
            holder.productGrid.setOnItemClickedListener(new ProductGridRelay(this, position));
        } else if (layoutType == 11) {
            holder.productGrid.setVisibility(View.GONE);
            holder.horizontalList.setVisibility(View.VISIBLE);
            holder.horizontalList.setItems(section.getItems(), screenWidth, config.getMetadata(), null);
            holder.horizontalList.setHasFixedSize(true);
            holder.horizontalList.setOnItemClickedListener(new HorizontalListRelay(this, position));
        }

        return mainView;
    }

    /**
     * Hides the button first, then shows it only when metadata view_all.show is true. An empty
     * color falls back to AppResources.accentColor. With fill, the button's background must be a
     * GradientDrawable; any other type throws, and the catch skips every later setting.
     */
    private void bindViewAll(FeaturedViewHolder holder) {
        try {
            holder.viewAllButton.setVisibility(View.GONE);
            if (config.getMetadata().has("view_all") && config.getMetadata().getJSONObject("view_all").getBoolean("show")) {
                holder.viewAllButton.setVisibility(View.VISIBLE);
                String color = config.getMetadata().getJSONObject("view_all").getString("color");
                String title = config.getMetadata().getJSONObject("view_all").getString("title");

                holder.viewAllButton.setText(title);

                if (color.length() == 0) color = AppResources.accentColor;
                if (config.getMetadata().getJSONObject("view_all").getBoolean("fill")) {
                    ((GradientDrawable) holder.viewAllButton.getBackground()).setColor(Color.parseColor(color));
                } else {
                    holder.viewAllButton.setTextColor(Color.parseColor(color));
                    holder.viewAllButton.setBackgroundColor(Color.TRANSPARENT);
                }
                // Opens SearchResultsActivity with collection_id and the collection name, or with
                // the widget's display name when use_widget_title is true. If a key is missing,
                // the extras set before the failure stay, and the activity still starts.
                holder.viewAllButton.setOnClickListener(view -> {
                    Intent intent = new Intent(context, SearchResultsActivity.class);
                    try {
                        String collectionName = config.getMetadata().getString("collection_name");
                        if (config.getMetadata().getJSONObject("view_all").has("use_widget_title")
                                && config.getMetadata().getJSONObject("view_all").getBoolean("use_widget_title")) {
                            collectionName = AppSettings.getDisplayName(config.getOptions());
                        }
                        String collectionId = config.getMetadata().getString("collection_id");
                        intent.putExtra("categoryId", collectionId);
                        intent.putExtra("categoryString", collectionName);
                        intent.putExtra("toolbarTitle", collectionName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);
                });
                // Any font_style other than "bold" gives the default typeface.
                if (config.getMetadata().getJSONObject("view_all").getString("font_style").equals("bold")) {
                    holder.viewAllButton.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    holder.viewAllButton.setTypeface(Typeface.DEFAULT);
                }
                // font_size is stored as a string and parsed here. A non-numeric value is caught,
                // after the text, color, listener and typeface have already been applied.
                holder.viewAllButton.setTextSize(Integer.parseInt(config.getMetadata()
                        .getJSONObject("view_all")
                        .getString("font_size")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Keeps a reference to the given list, not a copy, and takes the layout type from
     * config.getQuantity(). A null config throws at that point.
     */
    public void setData(List<Bundle2> sections, CartLine config, int screenWidth) {
        this.sections = sections;
        this.layoutType = config.getQuantity();
        this.config = config;
        this.screenWidth = screenWidth;
    }

    public void setListener(FeaturedProductsAdapter.FeaturedActionListener listener) {
        this.listener = listener;
    }

    /**
     * featuredPosition is the section's row index. productPosition is the index reported by that
     * row's grid or list.
     */
    public interface FeaturedActionListener {
        void onItemClicked(int featuredPosition, int productPosition);

        void onProductToggled(int featuredPosition, CartItem item, boolean isInWishlist);

        void onChildClicked(int featuredPosition, int productPosition);

        void onChildLongClicked(int featuredPosition, int productPosition);
    }

    /**
     * Caches the row's subviews in the view's tag, so a recycled row is not searched again with
     * findViewById.
     */
    static class FeaturedViewHolder {
        ProductGridView productGrid;
        HorizontalRecyclerView horizontalList;
        FontTextView centerText;
        FontTextView leftText;
        FontTextView viewAllButton;
        LinearLayout container;
        FrameLayout textContainer;
        View divider;
    }
}

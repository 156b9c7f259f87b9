/*
 * Lays CartItem cards in a horizontal LinearLayoutManager row. Each of the three entry points
 * turns its input into a card list and a default width and passes them to show(), which reads the
 * optional config and installs a fresh CardAdapter. The adapter fixes each card's width when the
 * holder is created and binds content through ProductGridView.bindCell, so cards look like grid
 * cells without the share button. Taps, long presses and star toggles reach the listener field as
 * it is when they happen.
 */
package com.qualaro.widget.horizontalview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cart.model.Attribute;
import app.cart.model.CartItem;
import app.cart.model.CartLine;

import com.mimowigs.R;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.gridview.ProductGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A row of cards: products or images (template_product_cell). A card's tap, long press and
 * wishlist star go to the listener with the card's position.
 */
public class HorizontalRecyclerView extends RecyclerView {

    private List<CartItem> cards = new ArrayList<>();
    private int cardWidth;
    private float aspectRatio;
    private boolean showTitle;
    private OnItemClickedListener listener;

    public HorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    /**
     * The default card width is a third of the given width: 1080 px gives 360 px cards. There is
     * no config, so the aspect ratio is 1 and titles are shown.
     */
    public void setRecentProducts(List<CartItem> products, int width) {
        show(products, null, width / 3);
    }

    public void setItems(List<CartItem> products, int screenWidth, JSONObject metadata, OnItemClickedListener listener) {
        this.listener = listener;
        // Only the "config" object inside the metadata is read; if it is absent, show() uses its
        // defaults.
        show(products, metadata.optJSONObject("config"), screenWidth / 3);
    }

    public void setup(Context context, CartLine config, List<Attribute> images) {
        List<CartItem> items = new ArrayList<>();
        for (Attribute image : images) {
            // Each attribute becomes a card with its image URL and name and no other field set.
            items.add(card(image.getImageUrl(), image.getName()));
        }
        show(items, config.getMetadata().optJSONObject("config"), AppUtils.getScreenWidth() / 3);
    }

    private static CartItem card(String image, String title) {
        CartItem card = new CartItem();
        card.optionString = image;
        card.productName = title == null ? "" : title;
        return card;
    }

    /**
     * The config may give imageWidth (dp), aspectRatio (height / width) and showTitle.
     */
    private void show(List<CartItem> cards, JSONObject config, int width) {
        // An empty object makes every opt call below fall back to its default.
        if (config == null) config = new JSONObject();
        this.cards = cards;
        // imageWidth overrides the third-of-screen width; for example 120 dp becomes 120 × density
        // px.
        cardWidth = config.has("imageWidth") ? AppUtils.dpToPx(config.optDouble("imageWidth")) : width;
        aspectRatio = (float) config.optDouble("aspectRatio", 1.0);
        showTitle = config.optBoolean("showTitle", true);
        // A new adapter rebinds all cards and picks up the width and flags just set.
        setAdapter(new CardAdapter());
    }

    private class CardAdapter extends Adapter<CardHolder> {

        @Override
        public int getItemCount() {
            return cards.size();
        }

        @Override
        public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.template_product_cell, parent, false);
            // Every holder of one adapter shares one width, so setting it at creation is enough;
            // show() replaces the adapter when the width changes.
            cell.getLayoutParams().width = cardWidth;
            cell.findViewById(R.id.product_cell_share).setVisibility(GONE);
            cell.findViewById(R.id.product_cell_title).setVisibility(showTitle ? VISIBLE : GONE);
            return new CardHolder(cell);
        }

        @Override
        public void onBindViewHolder(CardHolder holder, final int position) {
            final CartItem card = cards.get(position);
            ProductGridView.bindCell(holder.itemView, card, aspectRatio, (button, checked) -> listener.onProductChecked(card, checked));
            // The position is captured at bind time and passed to the listener on tap.
            holder.itemView.setOnClickListener(v -> listener.onItemClicked(position));
            holder.itemView.setOnLongClickListener(v -> {
                listener.onItemLongClicked(position);
                return true;
            });
        }
    }

    static class CardHolder extends ViewHolder {
        CardHolder(View cell) {
            super(cell);
        }
    }

    public interface OnItemClickedListener {
        void onItemClicked(int position);

        void onItemLongClicked(int position);

        void onProductChecked(CartItem item, boolean isSelected);
    }
}

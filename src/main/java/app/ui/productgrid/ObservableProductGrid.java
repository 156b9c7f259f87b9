/*
 * A scroll-observable grid of product images that sets its own height to a computed total covering
 * every row. The constructor attaches a ProductGridAdapter, whose taps reach itemClickListener
 * through GridItemClickRelay. configure reads spacing, aspect ratio, columns, padding mode,
 * background and margin from a JSON object. It then reapplies the layout, hands the items to the
 * adapter and recomputes the height.
 */
package app.ui.productgrid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import app.cart.model.Attribute;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.qualaro.utils.AppUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ObservableProductGrid extends ObservableGridView {
    /**
     * spacing holds dp before applyLayout runs and pixels after, because applyLayout converts it
     * in place. Every path into applyLayout therefore resets it to dp first; the constructor does
     * this with 5, configure with its settings, and setSpacing with its argument.
     */
    int spacing, margin;
    boolean showTopBottomPadding;
    Context context;
    int columns;
    ProductClickListener itemClickListener;
    ProductGridAdapter adapter;
    float aspectRatio;
    String backgroundColor;

    public ObservableProductGrid(Context context) {
        super(context);
        spacing = 5;
        margin = AppUtils.dpToPx(0.0);
        backgroundColor = "";
        columns = 2;
        aspectRatio = 1.0f;
        this.context = context;

        adapter = new ProductGridAdapter(this.context);
        adapter.setItemClickListener(new GridItemClickRelay(this));
        setAdapter(adapter);
        // Columns widen to share the grid's width, so the cell width follows the column count.
        setStretchMode(STRETCH_COLUMN_WIDTH);
        applyLayout();
    }

    /**
     * Sets match-parent LinearLayout params. It adds the background and the side and bottom
     * margins only when margin is positive. Vertical padding equal to the spacing is added only
     * when showTopBottomPadding is set.
     */
    private void applyLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        if (margin > 0) {
            Drawable bg = AppUtils.createBackgroundDrawable("", backgroundColor);
            setBackground(bg);
            layoutParams.setMargins(margin, 0, margin, margin);
        }
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        spacing = AppUtils.dpToPx(spacing);
        setVerticalSpacing(spacing);
        setHorizontalSpacing(spacing);
        if (showTopBottomPadding) {
            setPadding(spacing, spacing, spacing, spacing);
        } else {
            setPadding(spacing, 0, spacing, 0);
        }

        setGravity(Gravity.CENTER_HORIZONTAL);
        adjustHeight();
    }

    /**
     * Returns false when no adapter is attached. rows is the number of items divided by the
     * columns, rounded up, with at least 1: 5 items in 2 columns give 3 rows, 2 items in 2 columns
     * give 1, and 0 items give 1. A columns value of 0 throws on the division.
     */
    private boolean adjustHeight() {
        ListAdapter listAdapter = getAdapter();
        if (listAdapter == null) {
            return false;
        }
        Display display
                = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int count = listAdapter.getCount();
        int rows = count / columns;
        int totalHeight;
        float totalDynamicHeight;
        int totalItemHeight = 0;
        if (count > columns) {
            if (count % columns != 0) {
                rows++;
            }
        } else {
            rows = 1;
        }
        for (int i = 0; i < rows; i++) {
            try {
                View listItem = listAdapter.getView(i, null, this);
                listItem.measure(0, 0);
                totalItemHeight = listItem.getMeasuredHeight();

            } catch (Exception e) { e.printStackTrace(); }
        }
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Adds spacing*(rows+1) for the gaps, plus rows cells. Each cell is (width -
        // spacing*(columns+1)) / columns, rounded down before the aspect ratio is applied. With
        // width 1080, spacing 14, 2 columns, ratio 1.0 and 3 rows: the gaps are 56, a cell is 519,
        // the cells total 1557, and the height is 1613, or 1585 when margin is positive. The width
        // is the full display width, not this view's width.
        totalHeight = spacing * (rows + 1);
        totalDynamicHeight = (((width - (spacing * (columns + 1))) /
                columns) * aspectRatio * rows);
        if (margin > 0) {
            totalDynamicHeight -= spacing * 2;
        }
        // applyLayout always sets layout params before calling this method, so they are never null
        // here.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.height = (int) (totalDynamicHeight + totalHeight);
        this.setLayoutParams(params);
        this.requestLayout();

        return true;
    }

    public void setOnItemClickedListener(ProductClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * value is in dp; applyLayout converts it to pixels.
     */
    public void setSpacing(int value) {
        spacing = value;
        applyLayout();
    }

    /**
     * The keys are read in order inside one try. A missing key stops the rest: if aspectRatio is
     * missing, spacing is updated but the columns and background keep their old values. margin is
     * optional and is read separately.
     */
    public void configure(List<Attribute> items, JSONObject settings, int screenWidth) {
        try {
            spacing = settings.getInt("padding");
            aspectRatio = (float) settings.getDouble("aspectRatio");
            showTopBottomPadding = settings.getBoolean("showTopBottomPadding");
            columns = settings.getInt("columns");
            setNumColumns(columns);
            backgroundColor = settings.getString("bgColor");
        }catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        try{
            if (settings.has("margin")) {
                margin = AppUtils.dpToPx(settings.getInt("margin"));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // backgroundColor starts empty, so the background is set only when bgColor was read. An
        // unparsable color throws out of configure.
        if (backgroundColor.length() > 0) {
            setBackgroundColor(Color.parseColor(backgroundColor));
        }
        // applyLayout's own height pass still counts the old items. The adjustHeight after
        // setItems and notifyDataSetChanged recomputes the height with the new count.
        applyLayout();
        adapter.setItems(items, screenWidth, aspectRatio);
        adapter.notifyDataSetChanged();
        adjustHeight();
    }

    public interface ProductClickListener {
        void onItemClicked(int position);
    }
}

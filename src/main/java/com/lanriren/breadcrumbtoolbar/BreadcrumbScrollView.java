/*
 * A horizontal strip of breadcrumb buttons that scrolls but shows no scroll bars. Each constructor
 * runs init, which caches a layout inflater. addItem then inflates one item per call through
 * createItemView, appends it to the inner linear layout and tags its button with the given
 * position. All buttons share one click listener, which reads that tag and passes it to the
 * callback set with setBreadcrumbItemCallback, and does nothing while no callback is set. After
 * every layout pass the view scrolls fully to the end that matches the layout direction.
 */
package com.lanriren.breadcrumbtoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class BreadcrumbScrollView extends HorizontalScrollView {

    private LayoutInflater inflater;

    /**
     * Package-private so BreadcrumbScrollClickListener can read it at click time; it is null until
     * setBreadcrumbItemCallback is called, and clicks are ignored while it is null.
     */
    BreadcrumbItemCallback itemCallback;

    /**
     * One instance serves every item button, and it reads itemCallback on each click, so a
     * callback set after items were added still receives their clicks.
     */
    View.OnClickListener itemClickListener = new BreadcrumbScrollClickListener(this);

    public BreadcrumbScrollView(Context context) {
        super(context);

        this.init();
    }

    public void init() {
        // Cached here because createItemView inflates through it; each constructor calls init
        // before any item can be added.
        this.inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
    }

    public LinearLayout createItemView(String text, int position)
    {
        // Inflating with a null root drops the layout parameters declared on the item's root,
        // which is why addItem supplies its own wrap-content by match-parent parameters.
        LinearLayout item = (LinearLayout) this.inflater.inflate(R.layout.breadcrumb_toolbar_item, null);

        // Positions 0 and 1 lose the icon entirely, since GONE takes no space, while from position
        // 2 on it stays as inflated. For example, addItem("a", 1) yields a bare button and
        // addItem("b", 2) keeps the icon.
        if (position <= 1)
        {
            item.findViewById(BreadcrumbViewIds.breadcrumb_item_icon).setVisibility(View.GONE);
        }

        Button button = (Button) item.findViewById(BreadcrumbViewIds.breadcrumb_item_button);
        button.setText(text);
        // A null transformation shows the text exactly as given, instead of any case change the
        // button's theme would apply.
        button.setTransformationMethod(null);
        button.setOnClickListener(this.itemClickListener);
        // The position is boxed into an Integer tag, which BreadcrumbScrollClickListener unboxes
        // with an int cast on click.
        button.setTag(position);

        return item;
    }

    public void setBreadcrumbItemCallback(BreadcrumbItemCallback callback) {
        this.itemCallback = callback;
    }

    public void addItem(String text, int position) {
        // Looked up on every call; the inner layout must exist under this view, otherwise
        // findViewById returns null and addView throws.
        LinearLayout linearLayout = (LinearLayout) this.findViewById(BreadcrumbViewIds.breadcrumb_scroll_view_inner_layout);
        LinearLayout.LayoutParams childViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        linearLayout.addView(this.createItemView(text, position), childViewLayoutParams);
    }

    public BreadcrumbScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init();
    }

    public BreadcrumbScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Read from resources on each layout pass, not taken from the view's own layout direction.
        boolean isRTL = this.getResources().getBoolean(BreadcrumbConfigIds.is_rtl);

        // keep the last breadcrumb in view, following the layout direction
        int focusType = isRTL ? FOCUS_LEFT : FOCUS_RIGHT;

        // Runs after every layout pass, including the one an added item triggers, so any manual
        // scroll is undone at the next layout.
        this.fullScroll(focusType);
    }

    /**
     * Receives the tag position of the clicked item button.
     */
    public interface BreadcrumbItemCallback {
        void onItemClick(int position);
    }
}

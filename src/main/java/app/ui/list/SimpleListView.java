/*
 * ListView whose height is set to the sum of its rows so that it shows every item without
 * scrolling; setData hands items to a SimpleListAdapter, refreshes it and then recomputes that
 * height.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.cart.model.Attribute;
import app.cart.model.CartLine;

import com.mimowigs.R;

import java.util.List;

public class SimpleListView extends ListView {

    private Context context;
    private SimpleListAdapter adapter;

    public SimpleListView(Context context) {
        super(context);
        this.context = context;
        this.adapter = new SimpleListAdapter(this.context);
        // Built-in dividers are hidden, transparent with zero height, because rows draw their own
        // divider views.
        this.setDivider(this.context.getResources().getDrawable(R.color.transparent));
        this.setDividerHeight(0);
        this.setAdapter(this.adapter);
    }

    /**
     * Resize listView to fit contents without scrolling.
     */
    public boolean fitHeightToContent() {
        ListAdapter listAdapter = this.getAdapter();
        if (listAdapter != null) {
            int listTotalHeight = 0;
            int i;
            View view;

            final int COUNT = listAdapter.getCount();

            for (i = 0; i < COUNT; i++) {
                try {
                    // Passing null as the convert view makes the adapter inflate a fresh row for
                    // measuring; measure(0, 0) is an unspecified spec, so each row reports its
                    // natural height. A row that throws adds nothing.
                    view = listAdapter.getView(i, null, this);
                    view.measure(0, 0);
                    listTotalHeight += view.getMeasuredHeight();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Divider height is 0 from the constructor, so the total is just the row sum, and an
            // empty list gives 0.
            int listDividerHeight = this.getDividerHeight();

            // Adding dividers between n items.
            final int FINAL_HEIGHT = listTotalHeight + listDividerHeight * (COUNT - 1);

            // Changing list height.
            ViewGroup.LayoutParams listParams = this.getLayoutParams();
            listParams.height = FINAL_HEIGHT;
            this.setLayoutParams(listParams);
            this.requestLayout();
            return true;
        }
        return false;
    }


    public void setData(List<Attribute> items, CartLine settings) {
        this.adapter.setData(items, settings);
        this.adapter.notifyDataSetChanged();
        this.setItemsCanFocus(true);
        // The height is fitted after the notify so that it measures the new items.
        fitHeightToContent();
    }

}

/*
 * Adapter that shows one text row per Category, labelled with its id. A view holder stored in each
 * row's tag lets recycled rows skip the findViewById lookup.
 */
package app.checkout;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.cart.model.Category;

import com.mimowigs.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter {

    // fills ListView with subcategory info strings
    private Context context;
    private List<Category> items = new ArrayList<>();

    public CategoryListAdapter(Context context, List<Category> items) {
        this.context = context;
        // Keeps the caller's list, not a copy, so later changes to it show after
        // notifyDataSetChanged.
        this.items = items;

    }

    static class ViewHolder {
        TextView nameView;

    }

    @Override
    public int getCount() {
        Log.e("sizes","is"+items.size());
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {

        View rowView = converView;
        Log.d("Inside", "GetView");
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Category category = items.get(position);
        // A row is inflated only when none is offered for recycling; a recycled row keeps the
        // holder it was given when created.
        if (converView == null) {
            rowView = inflater.inflate(R.layout.repeat_list, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) rowView
                    .findViewById(R.id.text_name);
            // store the holder with the view.
            rowView.setTag(viewHolder);
        }
        // The cast relies on every row coming from this adapter and so carrying a ViewHolder tag.
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.nameView.setText(category.getId());


        return rowView;
    }

}

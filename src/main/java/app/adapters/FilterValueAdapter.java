/*
 * Lists the values of one filter as checkboxes. Labels are either plain text with a count or, in
 * range mode, price bands parsed from JSON labels. setItems chooses the data and the mode. Each
 * toggle passes through a FilterCheckedListener to the FilterValueListener given by setListener,
 * keyed by row position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.mimowigs.R;

import app.cart.model.AppConfig;
import app.cart.model.Page;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterValueAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Page.PageItem> items;
    /**
     * True when labels are JSON price ranges rather than plain text. It is set only through
     * setItems.
     */
    private boolean rangeMode;
    /**
     * Package-visible so that FilterCheckedListener can call it.
     */
    FilterValueListener listener;
    private Context context;

    public FilterValueAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no checkbox ever
        // carries a listener from an earlier position.
        convertView = inflater.inflate(R.layout.template_filter_value, null);
        FilterValueHolder holder = new FilterValueHolder();
        holder.checkBox = convertView.findViewById(R.id.filter_value_checkbox);
        convertView.setTag(holder);

        // The checked state is set before the listener is attached at the end, so restoring it
        // does not fire onItemChecked.
        holder.checkBox.setChecked(items.get(position).isSelected());
        if (rangeMode) {
            // in range mode the label is a JSON object with start, end and count
            try {
                JSONObject json = new JSONObject(items.get(position).getLabel());
                int start = json.getInt("start");
                int end = json.getInt("end");
                int count = json.getInt("count");
                String countString = " (" + count + ")";
                // A count of zero drops the bracketed suffix.
                if (count == 0) {
                    countString = "";
                }
                // The first and last bands are open-ended. With prefix "$": a first row of start
                // 0, end 50, count 3 reads "Below $50 (3)"; a last row of start 200, count 0 reads
                // "Above $200"; a middle row of 50, 100, 7 reads "$50 - $100 (7)". A single-item
                // list takes the "Below" form.
                if (position == 0) {
                    holder.checkBox.setText("Below " + AppConfig.getCurrencyPrefix() + end + countString);
                } else if (position == (items.size() - 1)) {
                    holder.checkBox.setText("Above " + AppConfig.getCurrencyPrefix() + start + countString);
                } else {
                    holder.checkBox.setText(AppConfig.getCurrencyPrefix() + start + " - " + AppConfig.getCurrencyPrefix() + end + countString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // In plain mode the item's position field holds the count shown in brackets.
            int count = items.get(position).getPosition();
            String countString = " (" + count + ")";
            if (count == 0) {
                countString = "";
            }
            holder.checkBox.setText(items.get(position).getLabel() + countString);
        }


        holder.checkBox.setOnCheckedChangeListener(new FilterCheckedListener(FilterValueAdapter.this, position));
        return convertView;
    }

    /**
     * Keeps the caller's list itself, because the new ArrayList is replaced at once. It does not
     * notify observers.
     */
    public void setItems(List<Page.PageItem> items, boolean rangeMode) {
        this.items = new ArrayList<>();
        this.items = items;
        this.rangeMode = rangeMode;
    }

    public void setListener(FilterValueListener listener) {
        this.listener = listener;
    }

    public interface FilterValueListener {
        void onItemChecked(int position, boolean isChecked);
    }

    static class FilterValueHolder {
        CheckBox checkBox;
    }
}

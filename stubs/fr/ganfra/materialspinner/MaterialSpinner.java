// Stands in for fr.ganfra.materialspinner.MaterialSpinner (fr.ganfra:material-spinner), on Spinner:
// row 0 shows the hint (the layout's ms_hint), so the adapter's items start at row 1, and the
// item-selected listener gets the item's own position (-1 for the hint).
package fr.ganfra.materialspinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Unlike the library's MaterialSpinner, this stub draws no underline, floating label or error
 * text; it only adds the hint row.
 */
public class MaterialSpinner extends Spinner {
    private CharSequence hint = "";

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only ms_hint is read here; the library's other ms_ attributes, such as colours and
        // floating label text, have no effect.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("ms_hint".equals(attrs.getAttributeName(i))) {
                int id = attrs.getAttributeResourceValue(i, 0);
                hint = id != 0 ? context.getText(id) : attrs.getAttributeValue(i);
            }
        }
    }

    @Override
    public void setAdapter(final SpinnerAdapter adapter) {
        super.setAdapter(new BaseAdapter() {
            {
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getCount() {
                return adapter.getCount() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position == 0 ? hint : adapter.getItem(position - 1);
            }

            @Override
            public long getItemId(int position) {
                return position == 0 ? -1 : adapter.getItemId(position - 1);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return position == 0 ? hintView(parent, android.R.layout.simple_spinner_item)
                        : adapter.getView(position - 1, null, parent);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return position == 0 ? hintView(parent, android.R.layout.simple_spinner_dropdown_item)
                        : adapter.getDropDownView(position - 1, null, parent);
            }
        });
    }

    private View hintView(ViewGroup parent, int layout) {
        TextView view = (TextView) inflate(getContext(), layout, null);
        view.setHint(hint);
        return view;
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }
}

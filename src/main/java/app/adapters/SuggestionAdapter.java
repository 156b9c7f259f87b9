/*
 * Feeds a list of plain strings to a list view, with one search suggestion per row built from
 * template_search. Rows are reused through a holder kept in the view's tag. The list starts empty
 * until setSuggestions swaps in another one.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimowigs.R;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> suggestions;

    public SuggestionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        suggestions = new ArrayList<>();
    }

    /**
     * Stored by reference; getCount reads its size, so it must not be null.
     */
    public void setSuggestions(List<String> suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder viewHolder;
        // A new row is inflated once and its text view cached in the holder; recycled rows skip
        // the lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.template_search, null);
            viewHolder = new SuggestionAdapter.SuggestionViewHolder();
            viewHolder.nameTextView = (FontTextView) convertView.findViewById(R.id.suggestion_product_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SuggestionViewHolder) convertView.getTag();
        }
        viewHolder.nameTextView.setText(suggestions.get(position));
        return convertView;
    }

    public static class SuggestionViewHolder {
        FontTextView nameTextView;
    }
}

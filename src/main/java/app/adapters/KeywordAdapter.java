/*
 * Shows search keyword suggestions as text rows, capped at five. setKeywords swaps the list, and a
 * holder in each row's tag saves repeated view lookups.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimowigs.R;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class KeywordAdapter extends BaseAdapter {

    private List<String> keywords;
    private LayoutInflater inflater;

    public KeywordAdapter(Context context, List<String> keyWords) {
        inflater = LayoutInflater.from(context);
        this.keywords = keyWords;

    }

    /**
     * Swaps the list without notifying observers, so the caller must refresh the view.
     */
    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    /**
     * With 8 keywords only positions 0 to 4 are shown; with 3 keywords all three are.
     */
    @Override
    public int getCount() {
        // At most 5 rows.
        return Math.min(5, keywords.size());
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        KeywordHolder holder;
        if (convertView == null) {

            holder = new KeywordHolder();
            convertView = inflater.inflate(R.layout.template_keywordlist,
                    null);
            holder.keywordText = (FontTextView) convertView
                    .findViewById(R.id.key_text);

            convertView.setTag(holder);
        } else {
            holder = (KeywordHolder) convertView.getTag();
        }
        // Positions stay below the capped count, which never exceeds the list size, so this get
        // stays in bounds.
        holder.keywordText.setText(keywords.get(position));

        return convertView;
    }

    /**
     * Caches the row's text view in the tag, so findViewById runs once per inflated row.
     */
    public static class KeywordHolder {
        private FontTextView keywordText;
    }
}

/*
 * Shows the filter groups (Page objects) as title rows and highlights the row at selectedIndex.
 * Callers supply the data and the selection together through setItems and then refresh the list.
 * Each row's label is looked up in AppConfig's filter mapping JSON, falling back to the page's own
 * title.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimowigs.R;

import app.cart.model.AppConfig;
import app.cart.model.Page;

import java.util.List;

public class FilterTitleAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Page> items;
    /**
     * Index of the highlighted row, compared with each position on bind, so only that row gets the
     * highlight colours.
     */
    private int selectedIndex = 0;
    private Context context;


    public FilterTitleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Replaces both the list and the selection without notifying observers, so the caller must
     * refresh the view afterwards.
     */
    public void setItems(List<Page> items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // items is unset until setItems runs, so the adapter needs data before it is first laid
        // out.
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
        final FilterTitleHolder filterHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.template_filter_title, null);
            filterHolder = new FilterTitleHolder();
            filterHolder.title = convertView.findViewById(R.id.filter_title);
            filterHolder.container = convertView.findViewById(R.id.parent);
            convertView.setTag(filterHolder);
        } else {
            filterHolder = (FilterTitleHolder) convertView.getTag();
        }
        // Without config the title is the filter's own.
        String title = items.get(position).getTitle();
        if (AppConfig.appConfigJson != null) {
            String configKey = items.get(position).getTitle();
            // mapping keys spell dots as "_dot_"
            if(configKey.contains(".")){
                configKey = configKey.replace(".", "_dot_");
            }
            try {
                // If "filter", "mapping" or the key is absent, the lookup throws and the catch
                // keeps the page's title. For example, title "Size 4.5" looks up key "Size
                // 4_dot_5" and shows the mapped string if there is one.
                title = AppConfig.appConfigJson.getJSONObject("filter").getJSONObject("mapping").getString(configKey);
            } catch (Exception e) {
                title = items.get(position).getTitle();
            }
        }

        filterHolder.title.setText(title);
        // Both branches set the text colour and the background, so a recycled row never keeps
        // another row's highlight.
        if (position == selectedIndex) {
            filterHolder.title.setTextColor(context.getResources().getColor(R.color.white));
            filterHolder.container.setBackgroundColor(context.getResources().getColor(R.color.primary_color));
        } else {
            filterHolder.title.setTextColor(context.getResources().getColor(R.color.content_text));
            filterHolder.container.setBackgroundColor(context.getResources().getColor(R.color.almost_white_color));
        }

        return convertView;

    }

    static class FilterTitleHolder {
        TextView title;
        RelativeLayout container;
    }
}

/*
 * Binds Attribute items into ListView rows made of an optional icon, a title and an arrow, styled
 * from the metadata JSON of a CartLine settings object. setData stores the list and settings
 * without notifying, so the caller must notify afterwards, and settings stays null until then.
 * getView recycles rows through a ViewHolder kept on the row's tag and re-applies every style on
 * each call.
 */
package app.ui.list;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.cart.model.Attribute;
import app.cart.model.CartLine;

import app.crash.reporting.CrashReporter;

import com.mimowigs.R;
import com.qualaro.utils.ImageLoader;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SimpleListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Attribute> items;
    private CartLine settings;

    static class ViewHolder {
        FontTextView title;
        ImageView image, arrow;
        LinearLayout container, dividerLayout;
    }


    public SimpleListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        items = new ArrayList<>();
    }

    public void setData(List<Attribute> items, CartLine settings) {
        this.items = items;
        this.settings = settings;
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
        // The position doubles as the id, so an id follows its slot rather than its item.
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its child views are cached in a ViewHolder on the tag; a
        // recycled row reuses that holder without lookups.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.template_simple_list, null);
            holder = new ViewHolder();

            holder.image = (ImageView) rowView.findViewById(R.id.quickLink_imageview);
            holder.title = (FontTextView) rowView.findViewById(R.id.tv_name);
            holder.arrow = (ImageView) rowView.findViewById(R.id.arrow_img);
            holder.container = (LinearLayout) rowView.findViewById(R.id.simple_list_layout);
            holder.dividerLayout = (LinearLayout) rowView.findViewById(R.id.divider_layout);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        Attribute item = items.get(position);

        try {
            holder.title.setText(item.getName());
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getMetadata().getInt("fontSize"));
            // The icon is a square 5 dp larger than the font size: fontSize 14 at density 3.0
            // gives 19*3+0.5=57.5, truncated to 57 px per side.
            int pixels = toPixels(settings.getMetadata().getInt("fontSize") + 5);

            // set dimension based on title size for image view
            holder.image.getLayoutParams().height = pixels;
            holder.image.getLayoutParams().width = pixels;


            // A null or empty URL hides the icon; otherwise the icon is shown and loaded at the
            // same square size.
            if (item.getImageUrl() != null) {
                if (item.getImageUrl().length() > 0) {
                    holder.image.setVisibility(View.VISIBLE);
                    ImageLoader.with(context).load(item.getImageUrl()).resize(pixels, pixels).into(holder.image);
                } else {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setVisibility(View.GONE);

            }

            // showArrow is required: if it is absent, getBoolean throws and the divider and
            // padding steps below are skipped for this row.
            if (!settings.getMetadata().getBoolean("showArrow")) {
                holder.arrow.setVisibility(View.GONE);
            } else {
                holder.arrow.setVisibility(View.VISIBLE);
            }

            // show hide divider
            if (settings.getMetadata().has("showDivider")) {
                // The first row never shows a divider, so dividers appear only between rows.
                // Without showDivider the divider keeps whatever visibility the recycled row had.
                if (settings.getMetadata().getBoolean("showDivider") && position != 0)
                    holder.dividerLayout.setVisibility(View.VISIBLE);
                else
                    holder.dividerLayout.setVisibility(View.GONE);
            }

            // set inner padding around the text.
            if (settings.getMetadata().has("textPadding")) {
                // The same padding goes on all four sides; if textPadding is absent, the container
                // keeps its previous padding.
                int px = toPixels(settings.getMetadata().getInt("textPadding"));
                holder.container.setPadding(px, px, px, px);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSON errors go to CrashReporter; other exceptions, such as one from a null
            // settings before setData, are only printed, and by then the title may already be set.
            CrashReporter.report(e);
        } catch (Exception ex){
            ex.printStackTrace();
        }


        return rowView;
    }

    private int toPixels(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

}

/*
 * Lists the currencies in the static CurrencyManager.currencies list as popup rows, each showing
 * the currency code and, where a matching drawable exists, a country flag. Rows are recycled
 * through a CurrencyHolder stored as the view's tag. The flag is looked up by resource name on
 * every bind.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mimowigs.R;
import com.qualaro.utils.MyApplication;
import com.qualaro.widget.other.FontTextView;

import app.chat.CurrencyManager;

public class CurrencyAdapter extends BaseAdapter {
    private Context context;


    public CurrencyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the shared static list on each call, so the count follows whatever
        // CurrencyManager.currencies holds when the list is laid out.
        return CurrencyManager.currencies.size();
    }

    @Override
    public Object getItem(int position) {
        return CurrencyManager.currencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CurrencyHolder holder;
        // A null convertView means no row is being recycled: the layout is inflated and its views
        // are cached in a new holder. Otherwise the holder kept in the tag is reused.
        if (convertView == null) {

            holder = new CurrencyHolder();
            convertView = mInflater.inflate(R.layout.template_multicurrency_popup,
                    null);
            holder.title = (FontTextView) convertView
                    .findViewById(R.id.lang_title);
            holder.flag = (ImageView) convertView
                    .findViewById(R.id.flag_img);

            convertView.setTag(holder);
        } else {
            holder = (CurrencyHolder) convertView.getTag();
        }
        holder.title.setText(CurrencyManager.currencies.get(position).currencyCode);
        try {
            Resources resources = MyApplication.getInstance().getResources();
            // The flag is found by resource name, for example country code "US" looks up drawable
            // "flag_us"; getIdentifier gives 0 for a missing name.
            Drawable drawable = resources.getDrawable(resources.getIdentifier(
                    "flag_" + CurrencyManager.currencies.get(position).countryCode.toLowerCase(),
                    "drawable",
                    MyApplication.getInstance().getPackageName()));
            // A missing name gives id 0, and getDrawable throws for that id, so in practice a
            // missing flag is hidden by the catch block below rather than by this check.
            if (drawable != null) {
                holder.flag.setImageDrawable(drawable);
                holder.flag.setVisibility(View.VISIBLE);
            } else {
                holder.flag.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.flag.setVisibility(View.GONE);
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds one row's views in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    class CurrencyHolder {
        FontTextView title;
        ImageView flag;
    }
}

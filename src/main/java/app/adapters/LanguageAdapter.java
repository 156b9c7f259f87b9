/*
 * Lists the languages in the static AppSettings.Languages.items as popup rows, each showing the
 * language name and a flag drawable named after the language code. Rows are recycled through a
 * LanguageHolder kept in the view tag. The flag lookup repeats on each bind.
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
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.MyApplication;
import com.qualaro.widget.other.FontTextView;

public class LanguageAdapter extends BaseAdapter{

    private Context context;

    public LanguageAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes straight from the shared static list on every call.
        return  AppSettings.Languages.items.size();
    }

    @Override
    public Object getItem(int position) {
        return AppSettings.Languages.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         LanguageHolder holder;
         // Inflates and caches views only when no row is recycled; otherwise the holder is taken
         // from the tag.
         if (convertView == null) {

         holder = new LanguageHolder();
         convertView = mInflater.inflate(R.layout.template_multilanguage_popup,
         null);
         holder.title = (FontTextView) convertView
         .findViewById(R.id.lang_title);
         holder.flag = (ImageView) convertView
         .findViewById(R.id.flag_img);

         convertView.setTag(holder);
         } else {
         holder = (LanguageHolder) convertView.getTag();
         }
        holder.title.setText(AppSettings.Languages.items.get(position).getName());
        try {
            Resources resources = MyApplication.getInstance().getResources();
            // The drawable name is "flag_" plus the lowercased code, so code "EN" looks up
            // "flag_en". A missing name gives id 0, and getDrawable throws for it, which sends the
            // missing case to the catch block.
            Drawable drawable = resources.getDrawable(resources.getIdentifier(
                    "flag_" + AppSettings.Languages.items.get(position).getCode().toLowerCase(),
                    "drawable",
                    MyApplication.getInstance().getPackageName()));
            if (drawable != null) {
                holder.flag.setImageDrawable(drawable);
                holder.flag.setVisibility(View.VISIBLE);
            } else {
                holder.flag.setVisibility(View.GONE);
            }
        }catch (Exception e){
            holder.flag.setVisibility(View.GONE);
            e.printStackTrace();
        }
      return convertView;
    }

    /**
     * Holds one row's views in the row's tag.
     */
    class LanguageHolder {
        FontTextView title;
        ImageView flag;
    }
}

/*
 * Shows a list of DeliveryApi.PickupLocation objects as radio-button rows, one per store, with the
 * row at selectedIndex checked. Row views are recycled, and each keeps a ViewHolder in its tag, so
 * inflation and view lookups happen once per row view. setSelectedIndex only stores the index and
 * does not call notifyDataSetChanged. The list must be refreshed by whoever changes the selection.
 */
package app.checkout.zapiet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.mimowigs.R;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

import app.cart.model.AppResources;

public class StoreListAdapter extends BaseAdapter {
    private Context context;
    /**
     * -1 matches no position, so no row is checked until a selection is set.
     */
    private int selectedIndex = -1;
    /**
     * The list is kept by reference, so getCount and getItem see later changes made to it.
     */
    List<DeliveryApi.PickupLocation> stores;

    public StoreListAdapter(Context context, List<DeliveryApi.PickupLocation> list) {
        this.context = context;
        this.stores = list;
    }

    public void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.stores.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return this.stores.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the position, not the store, if the
        // list is reordered.
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        ColorStateList colorStates;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view != null) {
            // A recycled view already carries the holder set in its tag when it was first
            // inflated.
            holder = (ViewHolder) view.getTag();
        } else {
            // Inflating with a null parent means the layout_ attributes on the template's root are
            // not applied.
            view = layoutInflater.inflate(R.layout.template_zapiet_retail_store, (ViewGroup) null);
            holder = new ViewHolder();
            holder.radioButton = (RadioButton) view.findViewById(R.id.zapiet_store_radiobutton);
            holder.companyName = (FontTextView) view.findViewById(R.id.storeCompanyName);
            holder.addressLine1 = (FontTextView) view.findViewById(R.id.store_adress1);
            holder.addressLine2 = (FontTextView) view.findViewById(R.id.store_adress2);
            holder.city = (FontTextView) view.findViewById(R.id.store_city);
            holder.postalCode = (FontTextView) view.findViewById(R.id.store_postalcode);
            holder.country = (FontTextView) view.findViewById(R.id.store_country);
            view.setTag(holder);
        }
        try {
            DeliveryApi.PickupLocation value = this.stores.get(position);
            holder.companyName.setText(value.getName());
            holder.addressLine1.setText(value.getAddress());
            holder.addressLine2.setText(value.getAddress2());
            String cityLine = value.getCity();
            // Assumes getState() isn't null; a store with neither state nor province could throw
            // here and skip the rest of the binding.
            if (value.getState().length() > 0) {
                cityLine = cityLine + ", " + value.getState();
            }
            holder.city.setText(cityLine);
            holder.postalCode.setText(value.getPostalCode());
            holder.country.setText(value.getCountry());
            // Visibility is set in both branches because a recycled row keeps the previous store's
            // setting; an empty second line is hidden so it takes no space.
            if (value.getAddress2().isEmpty()) {
                holder.addressLine2.setVisibility(View.GONE);
            } else {
                holder.addressLine2.setVisibility(View.VISIBLE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The negated state_checked means unchecked: unchecked buttons are dark gray and
                // checked ones use the accent color. setButtonTintList needs API 21.
                colorStates = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}, new int[]{Color.DKGRAY, Color.parseColor(AppResources.accentColorAlt)});
                // The tint is applied to every bound row, since any row's button may become
                // checked later.
                holder.radioButton.setButtonTintList(colorStates);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set outside the try so the check state is always reset, even when binding throws.
        // Without this, a recycled button would show another row's selection.
        boolean checked = true;
        if (this.selectedIndex != position) {
            checked = false;
        }
        holder.radioButton.setChecked(checked);
        return view;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        FontTextView companyName;
        FontTextView addressLine1;
        FontTextView addressLine2;
        FontTextView city;
        FontTextView postalCode;
        FontTextView country;
        RadioButton radioButton;

        ViewHolder() {
        }
    }


}

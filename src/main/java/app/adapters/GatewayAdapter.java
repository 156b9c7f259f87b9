/*
 * Lists payment gateways with their logo and name, and makes each row open the checkout page
 * through a CheckoutClickListener. The items list, context and checkoutUrl are package-visible
 * because that listener reads them when a row is tapped.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimowigs.R;
import com.qualaro.utils.ImageLoader;

import app.cart.model.PaymentGateway;

import java.util.ArrayList;
import java.util.List;

public class GatewayAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, which is then held as
     * given.
     */
    List<PaymentGateway> items = new ArrayList<>();
    Context context;

    public GatewayAdapter(Context context, List<PaymentGateway> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Base address that CheckoutClickListener puts before each gateway's path.
     */
    String checkoutUrl = "https://checkout.example";

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("Inside", "GetView");
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PaymentGateway gateway = items.get(position);
        GatewayHolder holder;
        // Inflates the layout and caches the row's views only for a new row. A recycled row gets
        // its holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gateway_repeatlist, null);
            holder = new GatewayHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.gateway_logo);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.radio_bttn);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rel);
            holder.name = (TextView) convertView.findViewById(R.id.gateway_name);
            convertView.setTag(holder);
        } else {
            holder = (GatewayHolder) convertView.getTag();
        }
        // The logo is requested from the gateway's logo URL on every bind, recycled rows included.
        ImageLoader.with(context).load(items.get(position)
                .getLogoUrl()).into(holder.logo);

        holder.name.setText(items.get(position).getName());

        // A new listener bound to this position is set on each bind, so a recycled row opens the
        // checkout for the gateway it now shows.
        holder.container.setOnClickListener(new CheckoutClickListener(GatewayAdapter.this, position));

        return convertView;
    }

    class GatewayHolder {
        ImageView logo;
        TextView name;
        RadioButton radioButton;
        RelativeLayout container;
    }
}

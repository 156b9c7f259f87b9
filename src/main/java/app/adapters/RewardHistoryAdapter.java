/*
 * Shows Invoice records as reward history rows. Each row shows the invoice id as its code and the
 * order id formatted as a price. Rows reuse a view holder kept in the view's tag, and the list
 * given to the constructor is used as is.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimowigs.R;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.widget.other.FontTextView;

import app.cart.model.Invoice;

import java.util.ArrayList;
import java.util.List;

public class RewardHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Invoice> rewards = new ArrayList<>();

    public RewardHistoryAdapter(Context context, List<Invoice> rewards) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.rewards = rewards;
    }

    @Override
    public int getCount() {
        return rewards.size();
    }

    @Override
    public Object getItem(int position) {
        return rewards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RewardHistoryViewHolder holder;

        // Only a new row inflates the layout and finds its two text views; recycled rows reuse the
        // holder from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.rewadry_history_repeatlist, null);
            holder = new RewardHistoryViewHolder();
            holder.codesView = (FontTextView) view.findViewById(R.id.codes_text);
            holder.amountView = (FontTextView) view.findViewById(R.id.amount_text);
            view.setTag(holder);
        } else {
            holder = (RewardHistoryViewHolder) view.getTag();
        }
        // The order id goes through Float.valueOf before PriceFormatter.formatPrice(…, true); with
        // no try block here, a failed conversion escapes getView.
        String amount = PriceFormatter.formatPrice(Float.valueOf(rewards.get(position).getOrderId()), true);
        holder.codesView.setText(rewards.get(position).getInvoiceId());
        holder.amountView.setText(amount);

        return view;
    }


    static class RewardHistoryViewHolder {
        FontTextView codesView, amountView;
    }
}

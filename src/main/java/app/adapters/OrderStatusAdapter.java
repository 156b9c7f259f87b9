/*
 * Binds orders (Cart objects) into status rows showing id, date, total and a coloured status. A
 * tap opens the order page; when reorder is enabled, a row can also put the order's items back in
 * the cart. Reorder shows a progress dialog and fetches the order by id through StoreApi with an
 * OrderDetailCallback, which uses this adapter's dialog, cartDatabase and context. cartDatabase is
 * assigned only when a view holder is built.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.storage.DatabaseHelper;

import com.mimowigs.R;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.widget.other.FontTextView;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Cart;
import app.product.json.StoreApi;

import java.util.List;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.OrderStatusHolder> {

    Context context;
    /**
     * Cart fields carry order data here: title is the status, message the order id, notes the id
     * sent on reorder, key the date and subtotal the total.
     */
    List<Cart> orders;

    public OrderStatusAdapter(Context context, List<Cart> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        return orders
                .size();
    }

    @Override
    public void onBindViewHolder(OrderStatusHolder holder, int pos) {
        // Any exception while binding is printed and leaves the row holding whatever was set
        // before it.
        try {
            Cart cart = orders.get(pos);

            // Status colours: pending gold, refunded, paid and delivered green, voided red; any
            // other status takes the order id's plain colour, so a reused row drops the last one.
            if (cart.getTitle().equalsIgnoreCase("pending")) {
                holder.status.setTextColor(Color.parseColor("#DAA520"));
            } else if (cart.getTitle().equalsIgnoreCase("refunded")) {
                holder.status.setTextColor(Color.parseColor("#008000"));
            } else if (cart.getTitle().equalsIgnoreCase("voided")) {
                holder.status.setTextColor(Color.parseColor("#FF0000"));
            } else if (cart.getTitle().equalsIgnoreCase("paid") || cart.getTitle().equalsIgnoreCase("delivered")) {
                holder.status.setTextColor(Color.parseColor("#008000"));
            } else {
                holder.status.setTextColor(holder.orderId.getTextColors());
            }

            // Track and reorder controls are shown only when AppConfig.reorderEnabled is set.
            if (AppConfig.reorderEnabled) {
                holder.trackView.setVisibility(View.VISIBLE);
                holder.reorderText.setVisibility(View.VISIBLE);
            } else {
                holder.trackView.setVisibility(View.GONE);
                holder.reorderText.setVisibility(View.GONE);
            }

            // The lambda captures this position's cart, so a recycled row reorders the order it
            // now shows.
            holder.reorderText.setOnClickListener(view -> loadOrder(cart.getNotes()));

            String orderStatus = cart.getTitle();
            // Capitalises the first letter, so "pending" becomes "Pending". An empty status makes
            // substring throw, which ends the bind in the catch.
            String text = orderStatus.substring(0, 1).toUpperCase() + orderStatus.substring(1);
            holder.status.setText(text);
            holder.orderId.setText(cart.getMessage());
            holder.total.setText(PriceFormatter.formatPrice(cart.getSubtotal(), true));
            holder.orderDate.setText(cart.getKey());
            // A new listener is set on each bind, carrying the cart currently shown.
            holder.layout.setOnClickListener(new OrderStatusClickListener(OrderStatusAdapter.this, cart));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public OrderStatusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the row the parent's layout parameters
        // while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_order_status, parent, false);
        return new OrderStatusHolder(view);
    }

    /**
     * Shows the dialog before the request so that OrderDetailCallback can close it on result or
     * error. With appid A and order id 1001 the URL is apiBaseUrl +
     * "/v1/getOrdersById?appid=A&order_id=1001".
     */
    private void loadOrder(String orderID) {
        showProgressDialog();
        String url;
        try {
            url = AppResources.apiBaseUrl + "/v1/getOrdersById?appid=" + AppResources.appId + "&order_id=" + orderID;
            StoreApi.fetchJson(url, new OrderDetailCallback(OrderStatusAdapter.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by showProgressDialog, and each call replaces it with a new dialog.
     */
    AlertDialog dialog;
    DatabaseHelper cartDatabase;

    /**
     * Called from OrderDetailCallback on both result and error. If no dialog was ever created, the
     * null access is caught and printed.
     */
    final void dismissProgressDialog() {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressDialog() {
        try {
            // Inflates the progress layout into a cancelable dialog, so the user can close it
            // before the response arrives.
            View customLayoutView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.template_progress_popup, null, false);
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.MyDialogTheme);
            builder.setView(customLayoutView);
            builder.setCancelable(true);
            dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row's views once, when the holder is built.
     */
    public class OrderStatusHolder extends RecyclerView.ViewHolder {
        FontTextView orderId;
        FontTextView orderDate;
        FontTextView status;
        FontTextView total;
        FrameLayout layout;
        FontTextView reorderText;
        View trackView;

        public OrderStatusHolder(View itemView) {
            super(itemView);
            orderId = (FontTextView) itemView.findViewById(R.id.tv_orderid);
            orderDate = (FontTextView) itemView.findViewById(R.id.tv_orderdate);
            status = (FontTextView) itemView.findViewById(R.id.tv_orderstatus);
            total = (FontTextView) itemView.findViewById(R.id.tv_ordertotal);
            layout = (FrameLayout) itemView.findViewById(R.id.orderstatus_layout);
            reorderText = (FontTextView) itemView.findViewById(R.id.reorder_text);
            trackView = itemView.findViewById(R.id.view_track);
            // Assigns the adapter's shared cartDatabase, which the reorder callback writes to.
            cartDatabase = new DatabaseHelper(context);
        }
    }
}

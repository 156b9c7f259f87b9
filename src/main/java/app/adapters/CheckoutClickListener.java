/*
 * Opens the checkout page for one payment gateway row when it is tapped. GatewayAdapter creates
 * one listener per row, and this listener reads that adapter's checkoutUrl, items list and context
 * at click time.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.qualaro.robin.activity.BrowserActivity;

class CheckoutClickListener implements View.OnClickListener {

    final int position;
    final GatewayAdapter owner;

    CheckoutClickListener(GatewayAdapter gatewayAdapter, int i) {
        owner = gatewayAdapter;
        position = i;
    }

    @Override
    public void onClick(View v) {
        // The URL joins checkoutUrl, the gateway's path and an orderid query, so path "/pay" with
        // order id 42 gives checkoutUrl + "/pay?orderid=42".
        String url = owner.checkoutUrl + owner.items.get(position).getPath() + "?orderid=" + owner.items.get(position).getOrderId();
        Intent intent = new Intent(v.getContext(), BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("screenName", "Checkout");
        owner.context.startActivity(intent);
    }
}

/*
 * Opens the tapped order's own URL in BrowserActivity under the screen name "Order Status".
 * OrderStatusAdapter creates one listener per bound row with the order fixed at that point, and
 * the adapter's context is read at click time.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.qualaro.robin.activity.BrowserActivity;

import app.cart.model.Cart;

class OrderStatusClickListener implements View.OnClickListener {

    final Cart order;

    final OrderStatusAdapter owner;

    OrderStatusClickListener(OrderStatusAdapter orderStatusAdapter, Cart cart) {
        owner = orderStatusAdapter;
        order = cart;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, BrowserActivity.class);
        intent.putExtra("url", order.getUrl());
        intent.putExtra("screenName", "Order Status");
        owner.context.startActivity(intent);
    }
}

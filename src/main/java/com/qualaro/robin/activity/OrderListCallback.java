package com.qualaro.robin.activity;

import android.widget.Toast;

import app.adapters.OrderStatusAdapter;
import app.cart.model.Cart;
import app.product.json.ResultCallback;

import java.util.List;

/**
 * Lists the customer's orders.
 */
class OrderListCallback implements ResultCallback<List<Cart>> {

    final OrderHistoryActivity owner;

    OrderListCallback(OrderHistoryActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(List<Cart> orders) {
        owner.orderListView.setAdapter(new OrderStatusAdapter(owner, orders));
    }

    @Override
    public void onError(String error) {
        Toast.makeText(owner, error, Toast.LENGTH_LONG).show();
    }
}

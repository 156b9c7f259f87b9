package com.qualaro.robin.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.cart.model.Customer;
import app.product.json.StoreApi;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.mimowigs.R;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Router;

/**
 * The signed-in customer's orders (OrderStatusAdapter: a tap opens the order's status page, reorder
 * fills the cart). A visitor who is not signed in logs in first.
 */
public class OrderHistoryActivity extends LocalizationActivity {

    RecyclerView orderListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        if (Customer.getCurrent() == null) {
            Router.navigateToAuth(this, false, false, "");
            finish();
            return;
        }
        setContentView(R.layout.activity_order_history);
        orderListView = findViewById(R.id.order_recyclerview);
        orderListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        AppUtils.setActionBarTitle(this, getResources().getString(R.string.my_orders_title_text));
        StoreApi.fetchOrders(AppUtils.formatId(Customer.getCurrent().userId), new OrderListCallback(this));
    }
}

package com.qualaro.robin.activity;

import android.widget.Toast;

import app.adapters.NotificationAdapter;
import app.product.json.ResultCallback;

import java.util.List;

/**
 * Lists the store's notifications.
 */
class NotificationListCallback implements ResultCallback<List> {

    final NotificationsActivity owner;

    NotificationListCallback(NotificationsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(List notifications) {
        NotificationAdapter adapter = new NotificationAdapter(owner);
        adapter.setNotifications(notifications);
        owner.notificationListView.setAdapter(adapter);
    }

    @Override
    public void onError(String error) {
        Toast.makeText(owner, error, Toast.LENGTH_LONG).show();
    }
}

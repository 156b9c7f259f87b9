package com.qualaro.robin.activity;

import android.os.Bundle;
import android.widget.ListView;

import app.cart.model.Address2;
import app.cart.model.Attribute;
import app.product.json.StoreApi;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.mimowigs.R;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Router;

/**
 * The store's notifications; a tapped one opens what it points to (its type and value), as a
 * push notification does.
 */
public class NotificationsActivity extends LocalizationActivity {

    ListView notificationListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        notificationListView = findViewById(R.id.notification_listview);
        notificationListView.setOnItemClickListener((parent, view, position, id) -> {
            Address2 notification = (Address2) parent.getItemAtPosition(position);
            Attribute attribute = new Attribute();
            attribute.setName(notification.getCity());
            attribute.setType(notification.getStreet());
            attribute.setValue(notification.getZip());
            Router.openNotification(this, this, attribute, "Notification");
        });
        AppUtils.setActionBarTitle(this, getResources().getString(R.string.title_activity_notifications));
        StoreApi.fetchNotifications(new NotificationListCallback(this));
    }
}

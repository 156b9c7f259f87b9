/*
 * Hands the notifications list, typed as Address2 entries, to the listener; only a null list
 * becomes an error, so an empty list counts as success.
 */
package app.product.json;

import app.cart.model.Address2;

import java.util.List;

final class NotificationsCallback extends StoreApi.NoOpCallback {
    final ResultCallback listener;

    NotificationsCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onNotifications(List<Address2> list) {
        if (list != null) {
            listener.onResult(list);
        } else {
            listener.onError("Error while fetching json data");
        }
    }
}

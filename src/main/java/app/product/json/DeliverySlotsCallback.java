/*
 * Passes the delivery-slot list straight to the listener, null included; there is no error path
 * here.
 */
package app.product.json;

import java.util.List;

final class DeliverySlotsCallback extends StoreApi.NoOpCallback {
    final ResultCallback listener;

    DeliverySlotsCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onDeliverySlots(List<String> list) {
        listener.onResult(list);
    }
}

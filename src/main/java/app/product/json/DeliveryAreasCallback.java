/*
 * Splits one delivery-areas reply into two listener calls: the area list to the first listener,
 * then the flag to the second, each passed through unchecked, nulls included.
 */
package app.product.json;

import java.util.List;

final class DeliveryAreasCallback extends StoreApi.NoOpCallback {
    final ResultCallback listener, flagListener;

    DeliveryAreasCallback(ResultCallback listener, ResultCallback flagListener) {
        this.listener = listener;
        this.flagListener = flagListener;
    }

    @Override
    public void onDeliveryAreas(List<String> list, Boolean flag) {
        listener.onResult(list);
        flagListener.onResult(flag);
    }
}

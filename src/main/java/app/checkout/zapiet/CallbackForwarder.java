package app.checkout.zapiet;

import java.util.List;

import app.product.json.ResultCallback;

/**
 * Ignores the outcome of the call it waits on: success or failure, it moves on to
 * DeliveryApi.addItemsToWebCart with the same list.
 */
final class CallbackForwarder implements ResultCallback {
    final ResultCallback callback;
    final List list;

    CallbackForwarder(List list, ResultCallback resultCallback) {
        this.list = list;
        this.callback = resultCallback;
    }

    @Override // app.product.json.ResultCallback
    public void onResult(Object obj) {
        DeliveryApi.addItemsToWebCart(this.list, this.callback);
    }

    @Override // app.product.json.ResultCallback
    public void onError(String str) {
        DeliveryApi.addItemsToWebCart(this.list, this.callback);
    }
}

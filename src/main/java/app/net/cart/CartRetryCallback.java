/*
 * Continues an add-to-cart flow after the cart clear: success and error alike go on to add the
 * stored items, passing the caller's listener through.
 */
package app.net.cart;

import app.product.json.ResultCallback;

import java.util.List;

final class CartRetryCallback implements ResultCallback {

    final List items;
    final ResultCallback listener;

    CartRetryCallback(List items, ResultCallback listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onResult(Object result) {
        CartApi.addLineItems(items, listener);
    }

    @Override
    public void onError(String message) {
        CartApi.addLineItems(items, listener);
    }

}

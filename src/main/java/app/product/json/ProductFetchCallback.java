/*
 * Delivers a fetched CartItem to the listener, or the error text "Could not fetch the product"
 * when the item is null.
 */
package app.product.json;

import app.cart.model.CartItem;

final class ProductFetchCallback extends StoreApi.NoOpCallback {
    final ResultCallback listener;

    ProductFetchCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onProduct(CartItem items) {
        if (items != null) {
            listener.onResult(items);
        } else {
            listener.onError("Could not fetch the product");
        }
    }
}

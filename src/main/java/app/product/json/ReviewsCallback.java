/*
 * Passes the item from onProduct to the listener as a result, with no null check and no error
 * path.
 */
package app.product.json;

import app.cart.model.CartItem;

final class ReviewsCallback extends StoreApi.NoOpCallback {
    final ResultCallback listener;

    ReviewsCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onProduct(CartItem item) {
        listener.onResult(item);
    }
}

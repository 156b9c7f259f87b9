package app.product.json;

import app.cart.model.CartItem;

import java.util.List;

/**
 * Forwards both product lists to the wrapped listener without checking or changing them.
 */
final class PairListCallback extends ApiClient.JsonResponseListener {
    final ApiClient.JsonResponseListener delegate;

    PairListCallback(ApiClient.JsonResponseListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onProductsWithExtras(List<CartItem> primary, List<CartItem> extras) {
        delegate.onProductsWithExtras(primary, extras);
    }
}

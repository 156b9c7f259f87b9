/*
 * Wraps another NoOpCallback and forwards only its two product-list hooks to it: the plain list
 * and the primary-plus-extras pair. Other hooks keep the inherited behavior.
 */
package app.product.json;

import app.cart.model.CartItem;

import java.util.List;

final class ProductsByIdCallback extends StoreApi.NoOpCallback {
    final StoreApi.NoOpCallback delegate;

    ProductsByIdCallback(StoreApi.NoOpCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onProducts(List<CartItem> products) {
        delegate.onProducts(products);
    }

    @Override
    public void onProductsWithExtras(List<CartItem> primary, List<CartItem> extras) {
        delegate.onProductsWithExtras(primary, extras);
    }
}

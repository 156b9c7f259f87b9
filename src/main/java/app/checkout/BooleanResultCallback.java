package app.checkout;

import app.product.json.ResultCallback;

/**
 * A custom implementation of the ResultCallback Interface that sets a value to a boolean flag
 */
class BooleanResultCallback implements ResultCallback<Boolean> {
    /**
     * Writes to the owner's field directly, so it must be package-private.
     */
    final CartFragment owner;

    /**
     * Constructor to keep a reference to the enclosing CartFragment instance
     * @param owner Mandatory reference to the CartFragment instance
     */
    BooleanResultCallback(CartFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Boolean result) {
        owner.deliveryAreaRequired = result;
    }

    @Override
    public void onError(String message) {

    }
}

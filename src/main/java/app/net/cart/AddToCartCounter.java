/*
 * Counts finished add-to-cart requests in a counter shared by every instance from one batch. On
 * the last completion, whether it succeeded or failed, it fetches the cart and hands it to the
 * stored listener.
 */
package app.net.cart;

import app.product.json.ResultCallback;

import java.util.List;

import org.json.JSONObject;

// Reloads the cart once every add request has completed
final class AddToCartCounter implements ResultCallback<JSONObject> {

    /**
     * One-element array shared by all counters of a batch, so each increment is seen by the
     * others.
     */
    final int[] completedCount;
    final List items;
    final ResultCallback listener;

    AddToCartCounter(int[] completedCount, List items, ResultCallback listener) {
        this.completedCount = completedCount;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onResult(JSONObject result) {
        // Success and error both count toward the total: with three items, the third completion of
        // any kind triggers the single cart reload.
        completedCount[0]++;
        if (completedCount[0] == items.size()) {
            CartApi.getCart(false, listener);
        }
    }

    @Override
    public void onError(String message) {
        completedCount[0]++;
        if (completedCount[0] == items.size()) {
            CartApi.getCart(false, listener);
        }
    }

}

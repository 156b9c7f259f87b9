/*
 * On a swipe-to-refresh gesture, requests store data again through StoreApi.fetchStoreData, with a
 * CategoryRefreshCallback built around this listener.
 */
package app.checkout;

import android.support.v4.widget.SwipeRefreshLayout;

import app.product.json.StoreApi;

@SuppressWarnings("ALL")
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final HomeFragment owner;

    RefreshListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        StoreApi.fetchStoreData(new CategoryRefreshCallback(this));
    }
}

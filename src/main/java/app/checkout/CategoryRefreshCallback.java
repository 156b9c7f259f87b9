/*
 * When the store config arrives, StoreDataParser loads it. Then, on the UI thread, the owner's
 * swipe refresh is stopped and the activity is recreated 400 ms later. Errors are ignored and
 * leave the refresh indicator as it is.
 */
package app.checkout;

import android.os.Handler;

import app.product.json.ResultCallback;
import app.product.json.StoreDataParser;

import org.json.JSONObject;

// Callback that triggers activity recreation after store config is reloaded
class CategoryRefreshCallback implements ResultCallback<JSONObject> {
    final RefreshListener refreshListener;

    CategoryRefreshCallback(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void onError(String errorMessage) {
        // no op; ignore error
    }

    @Override
    public void onResult(final JSONObject result) {
        StoreDataParser.loadStoreConfig(result, refreshListener.owner.context);
        try {
            // If the fragment no longer has an activity, the exception is caught and logged.
            refreshListener.owner.getActivity().runOnUiThread(() -> {
                refreshListener.owner.swipeRefresh.setRefreshing(false);
                new Handler().postDelayed(() ->
                        refreshListener.owner.getActivity().recreate(), 400);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Fills the pickup-store list from a fetched DeliveryResult, which becomes the helper's locations.
 * A new adapter is created for each result and starts on the first row. A null result hides the
 * list and both dividers. Errors dismiss the progress popup and show a dialog.
 */
package app.checkout.zapiet;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.mimowigs.R;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.other.ConfirmDialog;

import app.product.json.ResultCallback;

class StoreCallback implements ResultCallback<DeliveryApi.DeliveryResult> {

    final ZapietDeliveryHelper owner;
    final ListView listView;
    final FrameLayout divider;
    final FrameLayout secondDivider;
    final int methodIndex;

    StoreCallback(ZapietDeliveryHelper owner, ListView listView, FrameLayout divider, FrameLayout secondDivider, int whichMethod) {
        this.owner = owner;this.listView = listView;this.divider = divider;this.secondDivider = secondDivider; this.methodIndex = whichMethod;
    }

    @Override
    public void onResult(final DeliveryApi.DeliveryResult result) {

        // Dismissed first, so the popup closes whatever the outcome.
        owner.dismissProgressPopup();
        if (result != null) {
            owner.locations = result;
            // With no locations, only the list is hidden; the two dividers keep their
            // previous visibility.
            if (owner.locations.locations.size() == 0) {

                listView.setVisibility(View.GONE);
                return;
            }
            divider.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.VISIBLE);
            // A fresh adapter per result means the earlier row highlight is discarded.
            owner.storeListAdapter = new StoreListAdapter(owner.context, owner.locations.locations);
            // Starts on the first location, and the adapter highlights the same row.
            owner.selectedIndex = 0;
            owner.storeListAdapter.setSelectedIndex(owner.selectedIndex);
            listView.setAdapter(owner.storeListAdapter);
            // Resizes the list to its rows once the adapter is set.
            AppUtils.adjustListViewHeight(listView);

        } else {
            listView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
        }

    }

    @Override
    public void onError(String message) {
        owner.dismissProgressPopup();
        ConfirmDialog instorePickupDialog = new ConfirmDialog();
        // "generic" is turned into the long generic message; any other text is shown as given.
        if (message.equals("generic")) {
            instorePickupDialog.show(owner.activity, "", owner.context.getString(R.string.generic_long_error_message));
        } else {
            instorePickupDialog.show(owner.activity, "", message);
        }
    }
}

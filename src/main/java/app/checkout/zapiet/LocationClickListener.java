/*
 * Handles a tap on a pickup-location row by marking it selected in the helper and the adapter,
 * then telling the helper which location was chosen.
 */
package app.checkout.zapiet;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

class LocationClickListener implements AdapterView.OnItemClickListener {
    final ZapietDeliveryHelper owner;
    final FrameLayout secondDivider;

    LocationClickListener(ZapietDeliveryHelper owner, FrameLayout secondDivider) {
        this.owner = owner;this.secondDivider = secondDivider;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // A tap that arrives before the adapter exists, or with an invalid position, is
            // ignored.
            if (owner.storeListAdapter != null && i != -1) {
                secondDivider.setVisibility(View.VISIBLE);
                // Set before onLocationSelected, so the helper already sees the new index when it
                // reacts, and later blackout checks use this location.
                owner.selectedIndex = i;

                owner.storeListAdapter.setSelectedIndex(i);
                // Redraws the rows so the highlight moves to the tapped one.
                owner.storeListAdapter.notifyDataSetChanged();

                DeliveryApi.PickupLocation location = owner.locations.locations.get(i);
                owner.onLocationSelected(location);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

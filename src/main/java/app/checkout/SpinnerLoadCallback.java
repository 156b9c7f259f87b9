/*
 * Fills the delivery-area spinner once the area list arrives, showing its layout and keeping the
 * fragment's list in step. A failure is only logged, and the layout keeps its earlier state.
 */
package app.checkout;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import app.product.json.ResultCallback;

import java.util.List;

class SpinnerLoadCallback implements ResultCallback<List<String>> {
    SpinnerLoadCallback(CartFragment owner) {
        this.owner = owner;
    }
    final CartFragment owner;


    @Override
    public void onResult(List<String> areas) {
        owner.areaLayout.setVisibility(View.VISIBLE);
        // Clearing before the copy leaves only the latest areas in the fragment's list.
        owner.areas.clear();
        owner.areas.addAll(areas);
        // The adapter is built on the incoming list, not on owner.areas.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(owner.hostContext, android.R.layout.simple_spinner_item, areas);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        owner.areaSpinner.setAdapter(dataAdapter);
        // Preselects the first area: row 0 of the MaterialSpinner is its hint, so the areas start at
        // row 1.
        owner.areaSpinner.setSelection(1);
        dataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String message) {
        // On failure the spinner and area list are left unchanged.
        Log.d("Error", message);

    }
}

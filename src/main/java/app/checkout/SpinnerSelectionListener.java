package app.checkout;

import android.view.View;
import android.widget.AdapterView;

/**
 * An implementation of the OnItemSelectedListener Interface that sets the value of the selected area
 */
class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final CartFragment owner;

    /**
     * Constructor to keep a reference to the enclosing CartFragment instance
     * @param owner Mandatory reference to the CartFragment instance
     */
    SpinnerSelectionListener(CartFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position -1 is skipped, and so is a missing areas list; the previous selection is then
        // left in place.
        if (position != -1 && owner.areas != null) {
            owner.deliveryArea = owner.areas.get(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}

package app.checkout;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * An implementation of the OnItemSelectedListener Interface that sets the value of the selected
 * set of timeslots
 */
class TimeSlotSelectionListener implements AdapterView.OnItemSelectedListener {
    final CartFragment owner;

    /**
     * Constructor to keep a reference to the enclosing CartFragment instance
     * @param owner Mandatory reference to the CartFragment instance
     */
    TimeSlotSelectionListener(CartFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position != -1 && owner.timeSlots != null) {
            Log.e("Time Slot:", owner.timeSlots.get(position));
            owner.deliverySlot = owner.timeSlots.get(position);
            // Turns a range such as "9-12" into "between 9and12", with no spaces added. Every
            // hyphen is replaced.
            owner.deliverySlot = "between " + owner.deliverySlot.replace("-", "and");
        } else {
            // A position of -1 or a missing list clears the slot to empty text, unlike the area
            // listener, which keeps its old value.
            owner.deliverySlot = "";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

/*
 * Receives the time slots for the date held in calendar. A non-empty list fills the fragment's
 * slot spinner. An empty list counts another day without slots, moves the date picker's minimum to
 * the next day and shows that date, until the count reaches seven.
 */
package app.checkout;

import android.view.View;
import android.widget.ArrayAdapter;

import app.product.json.ResultCallback;

import java.util.Calendar;
import java.util.List;

class DeliveryDateCallback implements ResultCallback<List<String>> {
    final CartFragment fragment;
    final Calendar calendar;

    DeliveryDateCallback(final CartFragment fragment, final Calendar calendar) {
        this.fragment = fragment;
        this.calendar = calendar;
    }

    @Override
    public void onResult(List<String> results) {
        if (results.size() > 0) {
            fragment.timeSlotLayout.setVisibility(View.VISIBLE);

            fragment.timeSlots.clear();
            fragment.timeSlots.addAll(results);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                    fragment.hostContext, android.R.layout.simple_spinner_item, results);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            fragment.timeSlotSpinner.setAdapter(dataAdapter);
            // Selects the second slot in the list (index 1).
            fragment.timeSlotSpinner.setSelection(1);
            dataAdapter.notifyDataSetChanged();
        } else {
            fragment.daysWithoutSlots++;

            // Stops after seven days without slots, otherwise tries the next day
            if (fragment.daysWithoutSlots == 7) {
                return;
            }

            // A lenient Calendar rolls month ends over, so 31 January plus one day gives 1
            // February.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
            fragment.datePicker.setMinDate(calendar.getTimeInMillis());
            fragment.deliveryDateMoved = true;
            fragment.showSelectedDate(calendar);
        }
    }

    /**
     * Errors are ignored, and the spinner and date stay as they are.
     */
    @Override
    public void onError(String error) {

    }
}

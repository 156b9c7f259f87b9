/*
 * Forwards a checkbox change on one filter value row to the FilterValueAdapter's listener, passing
 * the row position fixed when the adapter built the row.
 */
package app.adapters;

import android.widget.CompoundButton;

class FilterCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final int position;
    final FilterValueAdapter owner;

    FilterCheckedListener(FilterValueAdapter filterValueAdapter, int i) {
        owner = filterValueAdapter;
        position = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The listener is read when the event fires, so setListener must have run before any box
        // is toggled.
        owner.listener.onItemChecked(position, isChecked);
    }
}

package app.checkout;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * An implementation of the OnDateSetListener Interface that runs the {@code showSelectedDate()}
 * method on the CartFragment object that embeds this reference
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final CartFragment owner;

    /**
     * Constructor to keep a reference to the enclosing CartFragment instance
     * @param owner Mandatory reference to the CartFragment instance
     */
    DateSetListener(CartFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The calendar starts from now, so the time of day stays current and only the date is
        // replaced. Month is zero-based, as with DatePicker.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        owner.showSelectedDate(cal);
    }
}

/*
 * Receives the date chosen in the age popup's picker and stores it as owner.birthDate. It shows
 * the date in the date field and computes owner.age in whole years, which the enter button then
 * compares with the minimum age.
 */
package app.chat;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.qualaro.widget.other.FontTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class BirthDateListener implements DatePickerDialog.OnDateSetListener {

    final AgePopup owner;
    final FontTextView dateText;

    BirthDateListener(AgePopup owner, FontTextView dateText) {
        this.owner = owner;
        this.dateText = dateText;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        /**
         * Calculate age from the given date of birth.
         */
        owner.birthDate = Calendar.getInstance();
        // Only year, month and day are replaced, so the time of day stays as now. The month is
        // zero-based, as the picker supplies it.
        owner.birthDate.set(Calendar.YEAR, year);
        owner.birthDate.set(Calendar.MONTH, monthOfYear);
        owner.birthDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        /**
         * Once user selects a date via the date picker, display that date on the button
         */
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        dateText.setText(sdf.format(owner.birthDate.getTime()));

        Calendar today = Calendar.getInstance();
        // Starts from the year difference, then subtracts one if this year's birthday is still
        // ahead.
        int age = today.get(Calendar.YEAR) - owner.birthDate.get(Calendar.YEAR);

        // Example: with a year gap of 18, birth month index 6 day 20 and today month index 6 day
        // 19, the month is the same and the day is later, so age becomes 17.
        if (owner.birthDate.get(Calendar.MONTH) > today.get(Calendar.MONTH) ||
                (owner.birthDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) && owner.birthDate.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        owner.age = age;
    }
}

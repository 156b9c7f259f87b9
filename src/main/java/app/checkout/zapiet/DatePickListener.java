/*
 * Lets the user pick a delivery or pickup date and, if it passes the checks, shows it and saves
 * it. The day is checked against the helper's holidays, weekday rules and per-date override. It
 * also checks the blackouts of the selected pickup location, and then checks the slot. A rejected
 * day either returns silently, for a holiday, or shows a dialog. An accepted day fills the date
 * field, reveals the time-slot layout and hands the date and its matched day rule to the helper.
 */
package app.checkout.zapiet;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mimowigs.R;
import com.qualaro.widget.other.ConfirmDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class DatePickListener implements DatePickerDialog.OnDateSetListener {
    final ZapietDeliveryHelper owner;
    final EditText dateField;
    final LinearLayout slotsLayout;

    DatePickListener(ZapietDeliveryHelper owner, EditText dateField, LinearLayout timeLayout) {
         this.owner=owner;this.dateField = dateField;this.slotsLayout = timeLayout;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Produces the full weekday name for the picked day; this name is what gets compared with
        // each DeliveryDay's day string.
        String dayOfWeek = new SimpleDateFormat("EEEE").format(new Date(year, month, dayOfMonth - 1));
        // Lowercases only the first letter, so a name such as Monday becomes monday before it is
        // compared with getDay().
        dayOfWeek = dayOfWeek.substring(0, 1).toLowerCase() + dayOfWeek.substring(1);
        // The Calendar starts from the current instant, so only the date fields are replaced and
        // the time of day stays as it is now; MONTH is zero-based, as DatePicker supplies it.
        Calendar selectedCal = Calendar.getInstance();
        selectedCal.set(Calendar.YEAR, year);
        selectedCal.set(Calendar.MONTH, month);
        selectedCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date selectedDate = selectedCal.getTime();
        // The yyyy-MM-dd string is the form used for the holiday lookup and for the override
        // comparison below.
        String selectedDateString = DeliveryApi.dateFormat.format(selectedDate);
        // A holiday is rejected with no message, and the field and slots are left unchanged.
        if (owner.isHoliday(selectedDateString))
            return;
        // The loop does not stop at the first match, so every entry in days whose name matches is
        // checked and saved in turn.
        for (int i = 0; i < owner.locations.days.size(); i++) {
            DeliveryApi.DeliveryDay deliveryDay = owner.locations.days.get(i);
            if (dayOfWeek.equals(deliveryDay.getDay())) {

                // The override day replaces the weekday rule only when the picked date formats the
                // same as locations.date.
                if (owner.locations.dayOverride != null && selectedDateString.equals(DeliveryApi.dateFormat.format(owner.locations.date))) {
                    deliveryDay = owner.locations.dayOverride;
                }
                //if blackout.
                if (owner.selectedOption == 2 && DeliveryApi.isBlackedOut(owner.locations.locations.get(owner.selectedIndex), dayOfWeek)) {
                    new ConfirmDialog().show(owner.activity, owner.context.getResources().getString(R.string.title_message_text), owner.context.getResources().getString(R.string.store_pickup_blackout_error_message));
                    return;
                } else if (!owner.isValidSlot(deliveryDay)) {
                    new ConfirmDialog().show(owner.activity, owner.context.getResources().getString(R.string.title_message_text), owner.context.getResources().getString(R.string.zapiet_delivery_slot_unavailable_message));
                    return;
                }
                // Displays the accepted date in a short month-name form, separate from the
                // yyyy-MM-dd form used for lookups.
                SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
                dateField.setText(format.format(selectedDate));
                slotsLayout.setVisibility(View.VISIBLE);


                // A failing save is only printed, so the field text and the visible slot layout
                // remain as if it had succeeded.
                try {
                    owner.saveDeliveryDate(selectedDate, deliveryDay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}

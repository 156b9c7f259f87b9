package app.checkout;

import android.app.DatePickerDialog;
import android.view.View;

/**
 * An implementation of the OnClickListener Interface that runs the {@code show()} method on the
 * DatePickerDialog object that's referenced by the {@code dialog} field
 */
class DatePickerClickListener implements View.OnClickListener {
    /**
     * Owner is stored but not used here; only the dialog is needed.
     */
    final CartFragment owner;
    final DatePickerDialog dialog;

    /**
     * Constructor for the listener class
     * @param owner References the CartFragment class instance passed to it
     * @param dialog Refernces the DatePickerDialog instance
     */
    DatePickerClickListener(CartFragment owner, DatePickerDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The same dialog instance is reused on every click.
        dialog.show();
    }
}

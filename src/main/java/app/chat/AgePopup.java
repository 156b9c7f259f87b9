/*
 * Shows a non-cancelable age check dialog whose texts, image, minimum age and picker style come
 * from the "age_popup" object of AppConfig.appConfigJson. Callers use create, then setListener,
 * then show. show reads the config and builds the dialog, and the date field opens a picker whose
 * BirthDateListener writes birthDate and age back into this object. The enter button compares age
 * with minimumAge, stores "age_validation_flag" on success and calls onEnter. The exit button
 * calls onExit without storing anything, and needsAgeValidation reads that same flag.
 */
package app.chat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.cart.model.AppConfig;
import app.storage.PrefsHelper;

import com.mimowigs.R;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.ImageLoader;
import com.qualaro.widget.other.FontTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class AgePopup {

    private Activity activity;
    private AlertDialog alertDialog;
    private String title = "";
    private String message = "";
    private String errorMessage = "";
    private String imageUrl = "";
    private boolean oldDatePicker = false;
    /**
     * Height in dp for the logo; any value not above zero leaves the layout's own height in place.
     */
    private float imageHeight = -1;
    private AgePopupListener ageListener;
    /**
     * Set by BirthDateListener when a date is picked and null until then; once set, it becomes the
     * picker's starting date the next time the picker opens.
     */
    Calendar birthDate;
    /**
     * Whole years from birthDate, written by BirthDateListener. It stays 0 until a date is picked,
     * so with the default minimum of 18 the enter button refuses until the user picks one.
     */
    int age = 0;
    private int minimumAge = 18;
    /**
     * Used for the date picker and image loading, while activity is used for inflation, the dialog
     * builder and toasts.
     */
    private Context context;


    /**
     * Private; instances come from create.
     */
    private AgePopup(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public static AgePopup create(Activity activity, Context context) {
        return new AgePopup(activity, context);
    }

    /**
     * If age_validation_flag is set to true, then no need to show it
     */
    public static boolean needsAgeValidation() {
        // Negates the stored flag that the enter button sets to true once the age check passes.
        return !PrefsHelper.getBoolean("age_validation_flag");
    }

    /**
     * Show age popup with the data from the age_popup config
     */
    public void show() {
        try {
            // Without "age_popup" nothing is shown and the listener is never called.
            if (AppConfig.appConfigJson.has("age_popup")) {
                JSONObject agePopupJO = AppConfig.appConfigJson.getJSONObject("age_popup");
                // A missing or mistyped key keeps its default, so the popup still shows.
                imageHeight = agePopupJO.optInt("image_height", -1);
                title = agePopupJO.optString("title");
                message = agePopupJO.optString("message");
                imageUrl = agePopupJO.optString("image");
                // Falls back to the current value, so a missing key keeps 18.
                minimumAge = agePopupJO.optInt("minimum_age", minimumAge);
                errorMessage = agePopupJO.optString("error_message");
                oldDatePicker = agePopupJO.optBoolean("old_date_picker");

                showAgePopup();
            }

        } catch (Exception e) {
            // If the config cannot be read, onEnter is called so the caller continues as if the
            // check passed. showAgePopup catches its own errors, so they never reach this point.
            e.printStackTrace();
            if (ageListener != null)
                ageListener.onEnter();
        }
    }

    /**
     * Build the age validation popup
     */
    private void showAgePopup() {
        try {
            View view = ((LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.template_age_popup, null, false);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
            dialogBuilder.setView(view);
            // Back presses and outside taps cannot close the dialog; only the two buttons dismiss
            // it.
            dialogBuilder.setCancelable(false);

            TextView titleTextView = view.findViewById(R.id.popup_title);
            TextView messageTextView = view.findViewById(R.id.popup_message);
            FontTextView dateTextView = view.findViewById(R.id.popup_date);

            FrameLayout enterFrameLayout = (FrameLayout) view.findViewById(R.id.enter_button);
            FrameLayout exitFrameLayout = (FrameLayout) view.findViewById(R.id.exit_button);

            ImageView imageView = view.findViewById(R.id.logo_imageview);

            titleTextView.setText(title);
            messageTextView.setText(message);

            enterFrameLayout.setOnClickListener(view2 -> {
                try {
                    // Example: with minimumAge 18 and a computed age of 17, errorMessage appears
                    // as a toast and the dialog stays open.
                    if (age >= minimumAge) {
                        // Stored before dismissing, so a later needsAgeValidation returns false.
                        PrefsHelper.setBoolean("age_validation_flag", true);
                        // alertDialog is only assigned once the builder has created the dialog,
                        // hence the null check.
                        if (alertDialog != null)
                            alertDialog.dismiss();
                        if (ageListener != null)
                            ageListener.onEnter();

                    } else {
                        Toast.makeText(activity.getBaseContext(), errorMessage, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Exit stores no flag, so needsAgeValidation still asks for the popup next time.
            exitFrameLayout.setOnClickListener(view2 -> {
                try {
                    if (alertDialog != null)
                        alertDialog.dismiss();
                    if (ageListener != null)
                        ageListener.onExit();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            /**
             * Date picker listener, once user select a date via date picker, calculate the age based on the selected date
             */
            DatePickerDialog.OnDateSetListener date = new BirthDateListener(this, dateTextView);

            dateTextView.setOnClickListener(view2 -> {
                try {
                    // Each tap builds a new picker that starts at today.
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog datePickerDialog;
                    // old_date_picker selects the AgeDatePickerDialog theme; otherwise the picker
                    // uses the default theme.
                    if (oldDatePicker) {
                        datePickerDialog = new DatePickerDialog(context, R.style.AgeDatePickerDialog, date,
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                    } else {
                        datePickerDialog = new DatePickerDialog(context, date,
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                    }

                    Calendar today = Calendar.getInstance();
                    // Capping the picker at today keeps a picked birth date from lying in the
                    // future, so the computed age is never below 0.
                    datePickerDialog.getDatePicker().setMaxDate(today.getTimeInMillis());
                    datePickerDialog.getDatePicker().setSpinnersShown(true);
                    // Reopening the picker starts from the last chosen date.
                    if (birthDate != null) {
                        datePickerDialog.getDatePicker().updateDate(birthDate.get(Calendar.YEAR), birthDate.get(Calendar.MONTH), birthDate.get(Calendar.DAY_OF_MONTH));
                    }
                    datePickerDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            /**
             * Set title, message and the current date to the text views
             */
            if (title.length() == 0)
                titleTextView.setVisibility(View.GONE);

            if (message.length() == 0)
                messageTextView.setVisibility(View.GONE);

            titleTextView.setText(title);
            messageTextView.setText(message);

            // The date field first shows today's date, although age stays 0 until the user
            // actually picks a date.
            Calendar today = Calendar.getInstance();
            // The pattern gives an abbreviated month name, a two-digit day and a four-digit year
            // in the default locale; BirthDateListener uses the same pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            dateTextView.setText(sdf.format(today.getTime()));

            /**
             * Load the logo image and apply its height
             */
            try {
                // Loading and resizing sit in their own try, so a failure here still lets the
                // dialog show.
                if (imageUrl.length() > 0)
                    ImageLoader.with(context)
                            .load(imageUrl)
                            .placeholder(R.color.p_transparent)
                            .into(imageView);

                // The -1 default skips resizing.
                if (imageHeight > 0) {
                    imageView.getLayoutParams().height = AppUtils.dpToPx(imageHeight);
                    imageView.requestLayout();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Assigned before show so the button handlers can dismiss it.
            alertDialog = dialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this so it chains after create. It must be set before show for the buttons and the
     * config failure path to reach it.
     */
    public AgePopup setListener(AgePopupListener listener) {
        this.ageListener = listener;
        return this;
    }

    /**
     * onEnter follows a passed check or an unreadable config; onExit follows the exit button.
     */
    public interface AgePopupListener {
        void onEnter();

        void onExit();
    }
}

/*
 * Asks for a password recovery message for the typed email. The address is checked locally first,
 * and only a valid one reaches CustomerService. The callback gets this activity so it can come
 * back through openLogin. An invalid address never leaves the screen: a toast is shown and the
 * loading button returns to normal.
 */
package com.qualaro.robin.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import app.net.cart.CustomerService;
import app.storage.PrefsHelper;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.mimowigs.R;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Router;
import com.qualaro.widget.ButtonLoadingCircular.MyLoadingButton;

/**
 * Password reset (Shopify stores): the store mails a reset link to the customer's email, then the
 * login screen opens again.
 */
public class ResetPasswordActivity extends LocalizationActivity implements MyLoadingButton.MyButtonClickListener {

    EditText emailEdittext;
    MyLoadingButton resetButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        emailEdittext = findViewById(R.id.email_edittext);
        resetButton = findViewById(R.id.reset_button);
        resetButton.setMyButtonClickListener(this);
        resetButton.setAnimationDuration(300).setSuccessDrawable(getDrawable(R.drawable.request_success)).setErrorDrawable(getDrawable(R.drawable.request_failure))
                .setButtonLabel(getResources().getString(R.string.reset_password_button_title)).setButtonLabelColor(Color.WHITE).setButtonColor(R.color.white);
        // Prefills the field with the email stored under the CustomerEmailPrefs key, so a
        // returning customer need not type it again.
        emailEdittext.setText(PrefsHelper.getStringOrEmpty("CustomerEmailPrefs"));
        AppUtils.setActionBarTitle(this, getResources().getString(R.string.title_activity_reset_password));
    }

    @Override
    public void onMyLoadingButtonClick() {
        String email = emailEdittext.getText().toString();
        if (AppUtils.isValidEmail(email)) {
            CustomerService.recoverPassword(email, new PasswordResetCallback(this));
        } else {
            Toast.makeText(this, getResources().getString(R.string.invalid_email_message), Toast.LENGTH_LONG).show();
            // No request will run to end the button's loading state, so it is put back here by
            // hand.
            resetButton.showNormalButton();
        }
    }

    /**
     * Back to the login screen (opened from here as from the account, source "").
     */
    final void openLogin() {
        Router.navigateToAuth(this, false, false, "");
        // Finishing removes the reset screen, so going back from the login screen does not return
        // here.
        finish();
    }
}

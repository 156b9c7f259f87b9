/*
 * Registers a customer in one of two ways, chosen by the exact value of AppResources.helpUrl. One
 * way is CustomerService.createCustomer; the other is a JSON post to AppResources.apiBaseUrl +
 * "/v1/register". onCreate reads the "source" and "guestcheckout" extras. In guest mode the name
 * and password fields are hidden and the password is filled with a random 10-character string, so
 * the validation in onMyLoadingButtonClick passes with just an email. The loading button calls
 * onMyLoadingButtonClick, which validates the fields for the matching store type before
 * submitting. resetButtonAfterDelay and dismissProgressDialog are package-visible for the callback
 * objects that receive this activity.
 */
package com.qualaro.robin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.cart.model.AppResources;
import app.net.cart.CustomerService;
import app.product.json.StoreApi;

import com.mimowigs.R;
import com.qualaro.utils.Analytics;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.ImageLoader;
import com.qualaro.widget.ButtonLoadingCircular.MyLoadingButton;
import com.qualaro.widget.other.FontTextView;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends com.akexorcist.localizationactivity.ui.LocalizationActivity implements MyLoadingButton.MyButtonClickListener {

    EditText emailField, passwordField, firstNameField, lastNameField, phoneField;
    FontTextView loginText, alreadyAccountText;
    MyLoadingButton registerButton;
    LinearLayout container;
    /**
     * Starts empty, and a missing extra is normalised back to "" in onCreate.
     */
    String source = "";
    Boolean guestCheckout = false;
    /**
     * Assigned only by showProgressDialog, so dismissing before the JSON registration path has run
     * does nothing.
     */
    AlertDialog progressDialog;

    /**
     * Leaves the error state visible for two seconds, then restores the normal button with a
     * transparent error drawable.
     */
    final void resetButtonAfterDelay() {
        registerButton.showErrorButton();
        // A Handler built without a looper binds to the calling thread's looper, so this must be
        // called from a thread that has one, such as the main thread.
        new Handler().postDelayed(() -> {
            registerButton.setErrorDrawable(getDrawable(R.color.transparent));
            registerButton.showNormalButton();
        }, 2000);
    }

    /**
     * Dismisses only if the dialog is currently showing. Any exception, such as the window already
     * being gone, is printed and ignored.
     */
    final void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Colouring requires the button background to be a GradientDrawable. If the cast or colour
     * parse fails, only the colouring is skipped, and the click listener below is still attached.
     */
    private void styleButton() {
        try {
            GradientDrawable gradientDrawable = (GradientDrawable) registerButton.getBackground();
            gradientDrawable.setColor(Color.parseColor(AppResources.accentColor));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        registerButton.setMyButtonClickListener(this);
        // The label set here is replaced in onCreate by the guest or register label.
        registerButton.setAnimationDuration(300).setSuccessDrawable(getDrawable(R.drawable.request_success)).setErrorDrawable(getDrawable(R.drawable.request_failure))
                .setButtonLabel(getResources().getString(R.string.register_button_title)).setButtonLabelColor(Color.WHITE).setButtonColor(R.color.white);
    }

    private void loadStoreLogo() {
        try {
            // An empty logo URL leaves the layout's default image. A failed load shows ic_splash
            // instead.
            if (AppResources.logoUrl.length() > 0) {
                ImageView storeLogo = findViewById(R.id.store_logo);
                ImageLoader.with(this).load(AppResources.logoUrl).error(R.drawable.ic_splash).into(storeLogo, new LogoLoadListener(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs last in onCreate, so accentColorAlt overrides the accentColor applied by styleButton
     * and by the block before it.
     */
    private void applyThemeColor() {
        try {
            // Theme using accent color :
            GradientDrawable gradientDrawable = (GradientDrawable) registerButton.getBackground();
            gradientDrawable.setColor(Color.parseColor(AppResources.accentColorAlt));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the language is in place when the layout is inflated.
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        firstNameField = findViewById(R.id.user_first_name);
        lastNameField = findViewById(R.id.user_last_name);
        emailField = findViewById(R.id.email_edittext);
        passwordField = findViewById(R.id.user_password);
        phoneField = findViewById(R.id.user_phonenumber);
        loginText = findViewById(R.id.login_textview);
        alreadyAccountText = findViewById(R.id.already_account_text);
        container = findViewById(R.id.linear);
        registerButton = findViewById(R.id.register_button);
        styleButton();
        Analytics.trackScreen(getResources().getString(R.string.screen_register));
        loginText.setTextColor(Color.parseColor(AppResources.accentColorAlt));
        // Tapping the container switches to LoginActivity with an empty source and closes this
        // screen.
        container.setOnClickListener((View v) -> {
            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
            intent.putExtra("source", "");
            startActivity(intent);
            finish();
        });

        Intent intent = getIntent();
        source = intent.getStringExtra("source");
        guestCheckout = intent.getBooleanExtra("guestcheckout", false);

        if (source == null) source = "";

        if (guestCheckout) {
            loginText.setVisibility(View.GONE);
            alreadyAccountText.setVisibility(View.GONE);
            passwordField.setVisibility(View.GONE);
            firstNameField.setVisibility(View.GONE);
            lastNameField.setVisibility(View.GONE);
            // The hidden password field still gets a value, so both validation branches see a
            // non-empty password for guests.
            passwordField.setText(this.generateRandomPassword(10));
            registerButton.setButtonLabel(getResources().getString(R.string.proceed_text));
            AppUtils.setActionBarTitle(RegisterActivity.this, getResources().getString(R.string.title_guest_checkout));
        } else {
            loginText.setVisibility(View.VISIBLE);
            alreadyAccountText.setVisibility(View.VISIBLE);
            lastNameField.setVisibility(View.VISIBLE);
            firstNameField.setVisibility(View.VISIBLE);
            passwordField.setVisibility(View.VISIBLE);
            registerButton.setButtonLabel(getResources().getString(R.string.register_text));
            AppUtils.setActionBarTitle(RegisterActivity.this, getResources().getString(R.string.title_activity_register));
        }

        // Any failure to colour the button is ignored silently here.
        try {
            GradientDrawable gradientDrawable = (GradientDrawable) registerButton.getBackground();
            gradientDrawable.setColor(Color.parseColor(AppResources.accentColor));
        } catch (Exception ex) {
        }
        loadStoreLogo();
        applyThemeColor();
    }

    @Override
    public void onMyLoadingButtonClick() {
        boolean everythingOk = true;
        // The store type is an exact, case-sensitive match on AppResources.helpUrl.
        if (AppResources.helpUrl.equals("Shopify")) {   // Shopify store
            String firstName = firstNameField.getText().toString();
            String lastName = lastNameField.getText().toString();
            String email = emailField.getText().toString();
            String password = passwordField.getText().toString();
            // Validate first name, last name, email and password
            if ((firstName.length() > 0 && lastName.length() > 0 && password.length() > 0) || guestCheckout) {
                if (AppUtils.isValidEmail(email)) {
                    submitAccount(firstName, lastName, email, password);
                } else {
                    everythingOk = false; // Email Not valid
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.invalid_email_message), Toast.LENGTH_LONG).show();
                }
            } else {
                everythingOk = false;
                // Only the first empty field in the order first name, last name, email, password
                // is reported.
                if (firstName.isEmpty()) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.enter_your_first_name_message), Toast.LENGTH_LONG).show();
                } else if (lastName.isEmpty()) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.enter_your_last_name_message), Toast.LENGTH_LONG).show();
                } else if (email.isEmpty()) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.enter_your_email_message), Toast.LENGTH_LONG).show();
                } else if (password.isEmpty()) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.enter_your_password_message), Toast.LENGTH_LONG).show();
                }
            }

            // Only failures set the error state here; success and loading states are handled by
            // submitAccount and its callback.
            if (!everythingOk) registerButton.showErrorButton(); // Set error in the end

        } else if (AppResources.helpUrl.equals("StoreHippo")) {
            // A guest's name fields are hidden, so only email and password are needed then.
            if (!emailField.getText().toString().equalsIgnoreCase("") && !passwordField.getText().toString().equalsIgnoreCase("") && (guestCheckout || !firstNameField.getText().toString().equalsIgnoreCase("") && !lastNameField.getText().toString().equalsIgnoreCase(""))) {
                submitStoreHippoRegistration();
            } else {
                Toast.makeText(RegisterActivity.this, this.getResources().getString(R.string.enter_all_fields_text), Toast.LENGTH_LONG).show();
            }
        } else {
            // Any other store type submits nothing and shows the invalid-email message.
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.invalid_email_message), Toast.LENGTH_LONG).show();
        }
    }

    private void submitAccount(String firstName, String lastName, String email, String password) {
        // The button enters its loading state before the request. The callback receives the email
        // and password entered.
        registerButton.showLoadingButton();
        CustomerService.createCustomer(firstName, lastName, email, password, new SubmitAccountCallback(this, email, password));
    }

    private void submitStoreHippoRegistration() {
        // The blocking dialog is shown before the request is built. Until dismissProgressDialog is
        // called, it stays up.
        showProgressDialog();
        JSONObject user = new JSONObject();
        try {
            user.put("email", emailField.getText().toString());
            user.put("password", passwordField.getText().toString());
            // The name fields are sent even for guests, in which case they hold whatever the
            // hidden fields contain.
            user.put("appid", AppResources.appId);
            user.put("first_name", firstNameField.getText().toString());
            user.put("last_name", lastNameField.getText().toString());
            user.put("phone", phoneField.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        StoreApi.postJson(AppResources.apiBaseUrl + "/v1/register", user, new StoreHippoRegisterCallback(this));
    }

    /**
     * Draws each character uniformly from 62 letters and digits using SecureRandom. For length 10
     * there are 62^10 possible results; a length of 0 or less returns an empty string.
     */
    public String generateRandomPassword(int length) {
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random RANDOM = new SecureRandom();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stringBuilder.append(str.toCharArray()[RANDOM.nextInt(str.toCharArray().length)]);
        }
        return stringBuilder.toString();
    }

    private void showProgressDialog() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View promptView = layoutInflater.inflate(R.layout.template_progress_popup, null, false);
            // setCancelable(false) means neither back nor an outside tap closes the dialog; only
            // dismissProgressDialog does.
            AlertDialog.Builder progressBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            progressBuilder.setView(promptView);
            progressBuilder.setCancelable(false);
            progressDialog = progressBuilder.create();
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

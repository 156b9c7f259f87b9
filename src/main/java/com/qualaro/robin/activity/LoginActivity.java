/*
 * Runs the email and password login screen. onCreate styles the controls from AppResources
 * colours, and shows forgot-password and help texts only when helpUrl is "Shopify". It prefills a
 * saved email and chooses between register/guest buttons and the new-user link based on the
 * "source" extra. A login-button tap goes through onMyLoadingButtonClick, validateInput and
 * validateAndLogin. From there it calls either CustomerService.createAccessToken or a POST to
 * /v1/login, each with a callback object holding this activity. completeLogin, dismissDialog and
 * restoreLoginButton are package-visible so code outside this class can finish, close the dialog
 * or reset the button.
 */
package com.qualaro.robin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Cart;
import app.net.cart.CustomerService;
import app.product.json.StoreApi;
import app.storage.DatabaseHelper;
import app.storage.PrefsHelper;

import com.mimowigs.R;
import com.qualaro.utils.Analytics;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Router;
import com.qualaro.utils.ImageLoader;
import com.qualaro.widget.ButtonLoadingCircular.MyLoadingButton;
import com.qualaro.widget.other.FontButton;
import com.qualaro.widget.other.FontTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends com.akexorcist.localizationactivity.ui.LocalizationActivity implements MyLoadingButton.MyButtonClickListener {
    /**
     * "cart" compared case-insensitively is the only value the code checks. It decides which
     * buttons show and whether completeLogin opens checkout.
     */
    String source = "";
    EditText emailEdittext;
    EditText passwordEdittext;
    FontButton registerButton;
    FontButton guestButton;
    FontTextView newUserTextview;
    FontTextView newUserText;
    FontTextView guestUserTextview;
    FontTextView forgotPasswordText;
    FontTextView havingTroubleText;
    DatabaseHelper databaseHelper;
    AlertDialog progressDialog;
    RelativeLayout rootLayout;
    LinearLayout linearLayout;
    LinearLayout linearLayoutInner;
    MyLoadingButton loginButton;

    /**
     * Closes this screen directly with finish instead of running the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailEdittext = (EditText) findViewById(R.id.email_edittext);
        passwordEdittext = (EditText) findViewById(R.id.user_password);
        registerButton = (FontButton) findViewById(R.id.reg_button);
        guestButton = (FontButton) findViewById(R.id.guest_button);
        forgotPasswordText = (FontTextView) findViewById(R.id.forgot_password_text);
        newUserTextview = (FontTextView) findViewById(R.id.newuser_textview);
        newUserText = (FontTextView) findViewById(R.id.new_user);
        guestUserTextview = (FontTextView) findViewById(R.id.guest_user_textview);
        linearLayout = (LinearLayout) findViewById(R.id.linear);
        linearLayoutInner = (LinearLayout) findViewById(R.id.linear_layout);
        havingTroubleText = (FontTextView) findViewById(R.id.having_trouble_text);
        rootLayout = (RelativeLayout) findViewById(R.id.root_login_layout);
        loginButton = (MyLoadingButton) findViewById(R.id.login_button);
        setupLoginButton();
        // getStringExtra returns null when the "source" extra is absent; it then counts as "".
        source = getIntent().getStringExtra("source");
        if (source == null) source = "";
        databaseHelper = new DatabaseHelper(this);
        // Color.parseColor needs a "#RRGGBB" or "#AARRGGBB" string or a known colour name, and
        // throws IllegalArgumentException otherwise; nothing here catches it.
        newUserTextview.setTextColor(Color.parseColor(AppResources.accentColorAlt));
        forgotPasswordText.setTextColor(Color.parseColor(AppResources.accentColorAlt));
        registerButton.setTextColor(Color.parseColor(AppResources.accentColor));
        guestButton.setTextColor(Color.parseColor(AppResources.accentColor));
        // One GradientDrawable instance backs both buttons, with a 3 px stroke in the accent
        // colour. Changing it for one button would also change the other.
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(3, Color.parseColor(AppResources.accentColor));
        guestButton.setBackground(gd);
        registerButton.setBackground(gd);
        Analytics.trackScreen(getResources().getString(R.string.screen_login));
        // The same "Shopify" check in validateAndLogin picks the login path, so forgot-password is
        // offered only for the Shopify-based login.
        if (!AppResources.helpUrl.equals("Shopify")) {
            forgotPasswordText.setVisibility(View.GONE);
            havingTroubleText.setVisibility(View.GONE);
        } else {
            forgotPasswordText.setVisibility(View.VISIBLE);
            havingTroubleText.setVisibility(View.VISIBLE);
        }

        // The reset screen gets an empty source, so it does not carry the cart origin on. This
        // screen closes when the reset screen opens.
        forgotPasswordText.setOnClickListener(view -> {
            Intent i = new Intent(this, ResetPasswordActivity.class);
            i.putExtra("source", "");
            startActivity(i);
            finish();
        });

        // The register and guest buttons appear only from the cart with guest checkout enabled.
        // The keyboard is kept hidden in that case so those buttons stay in view.
        if (source.equalsIgnoreCase("cart") && AppConfig.guestCheckoutEnabled) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            registerButton.setVisibility(View.VISIBLE);
            guestButton.setVisibility(View.VISIBLE);
            newUserTextview.setVisibility(View.GONE);
            newUserText.setVisibility(View.GONE);
        } else {
            registerButton.setVisibility(View.GONE);
            guestButton.setVisibility(View.GONE);
            newUserTextview.setVisibility(View.VISIBLE);
            newUserText.setVisibility(View.VISIBLE);
        }
        // When an email was saved by completeLogin, it is prefilled and focus moves to the
        // password field, so the user only types the password.
        try {
            if (PrefsHelper.getStringOrEmpty("CustomerEmailPrefs").length() > 0) {
                emailEdittext.setText(PrefsHelper.getStringOrEmpty("CustomerEmailPrefs"));
                passwordEdittext.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        passwordEdittext.setOnEditorActionListener(new PasswordEditorActionListener(this));

        // With a selected cart that has a non-empty region, checkout opens right away and this
        // screen stays open because of the early return. Otherwise it navigates to auth and
        // closes.
        guestButton.setOnClickListener(view -> {
            Cart cart = AppConfig.getSelectedCoupon();

            if (cart != null) {
                if (cart.region != null && cart.region.length() > 0) {
                    Router.openCheckout(cart, LoginActivity.this);
                    return;
                }
            }

            Router.navigateToAuth(LoginActivity.this, false, true, source);
            finish();
        });
        // linearLayout, the new-user link and the register button call the same Router method,
        // differing only in their boolean arguments, and each passes the source on and closes this
        // screen.
        linearLayout.setOnClickListener(view -> {
            Router.navigateToAuth(LoginActivity.this, false, false, source);
            finish();
        });
        newUserTextview.setOnClickListener(view -> {
            Router.navigateToAuth(LoginActivity.this, true, false, source);
            finish();
        });
        registerButton.setOnClickListener(view -> {
            Router.navigateToAuth(LoginActivity.this, true, false, source);
            finish();
        });
        loadStoreLogo();
        AppUtils.setActionBarTitle(this, this.getResources().getString(R.string.title_activity_login));
    }

    /**
     * The cast works only when the button's background is a GradientDrawable. Otherwise the
     * exception is ignored and the button keeps its background colour.
     */
    private void setupLoginButton() {
        try {
            ((GradientDrawable) loginButton.getBackground()).setColor(Color.parseColor(AppResources.accentColor));
        } catch (Exception e) {

        }
        try {
            loginButton.setMyButtonClickListener(this);
            loginButton.setAnimationDuration(300).setSuccessDrawable(getDrawable(R.drawable.request_success)).setErrorDrawable(getDrawable(R.drawable.request_failure))
                    .setButtonLabel(getResources().getString(R.string.login_button_title)).setButtonLabelColor(Color.WHITE).setButtonColor(R.color.white);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    private void loadStoreLogo() {
        try {
            // The logo URL is taken from AppResources.logoUrl. If it is empty, the
            // layout's own image stays, and a load error shows ic_splash.
            if (AppResources.logoUrl.length() > 0) {
                ImageView view = (ImageView) findViewById(R.id.store_logo);
                ImageLoader.with(this).load(AppResources.logoUrl).error(R.drawable.ic_splash).into(view,
                        new StoreLogoCallback(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the Shopify token login when helpUrl is "Shopify", else the server /v1/login request.
     * validateInput has already checked both fields.
     */
    private void validateAndLogin() {
        try {
            String email = emailEdittext.getText().toString();
            String password = passwordEdittext.getText().toString();
            if (email != null && password != null) {
                if (AppResources.helpUrl.equals("Shopify")) {
                    loginShopify();
                } else {
                    loginRequest();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the button to its loading state before the request. ShopifyLoginCallback receives
     * this activity, so it can act on the screen when the token call returns.
     */
    private void loginShopify() {
        try {
            loginButton.showLoadingButton();
            CustomerService.createAccessToken(emailEdittext.getText().toString(), passwordEdittext.getText().toString(), new ShopifyLoginCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the Shopify path, this shows a modal progress dialog instead of the button's loading
     * state.
     */
    private void loginRequest() {
        showProgressDialog();
        JSONObject JSONBody = new JSONObject();
        try {
            JSONBody.put("email", emailEdittext.getText().toString());
            JSONBody.put("password", passwordEdittext.getText().toString());
            // The body sends email, password and appid. If a put fails, the request is still
            // posted with whatever fields were added.
            JSONBody.put("appid", AppResources.appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // LoginResponseCallback gets this activity and the same body it was posted with.
        StoreApi.postJson(AppResources.apiBaseUrl + "/v1/login", JSONBody
                , new LoginResponseCallback(this, JSONBody));

    }

    /**
     * setCancelable(false) means back or an outside tap cannot close the dialog; only
     * dismissDialog does.
     */
    private void showProgressDialog() {
        try {
            @SuppressLint("InflateParams") View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.template_progress_popup, null, false);
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            alert.setView(view);
            alert.setCancelable(false);
            progressDialog = alert.create();
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * progressDialog is only created by showProgressDialog, on the non-Shopify path. It is null
     * until then, so the null check is needed.
     */
    final void dismissDialog() {

        try {
            if (progressDialog != null)
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks run in order: empty email, empty password, then email format. Only the first failing
     * check shows its toast. It returns true only when a login was started. For example, a
     * non-empty email that AppUtils.isValidEmail rejects shows the invalid-email toast and returns
     * false.
     */
    final boolean validateInput() {
        String EmailId = emailEdittext.getText().toString();
        String Password = passwordEdittext.getText().toString();
        if (EmailId.isEmpty()) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.enter_your_email_message), Toast.LENGTH_LONG);
            toast.show();
        } else if (Password.isEmpty()) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.enter_your_password_message), Toast.LENGTH_LONG);
            toast.show();
        } else {
            if (AppUtils.isValidEmail(EmailId)) {
                validateAndLogin();
                return true;
            } else {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.invalid_email_message), Toast.LENGTH_LONG);
                toast.show();
            }
        }
        return false;
    }

    /**
     * On false, no request was sent, so the button goes back from its click state to normal. On
     * true, the login path and its callback control the button.
     */
    @Override
    public void onMyLoadingButtonClick() {
        if (!validateInput()) {
            loginButton.showNormalButton();
        }
    }

    /**
     * Keeps the credentials the auto-login at start reads, then goes on to checkout when the login
     * (or sign-up) came from the cart, else back to where the user was.
     */
    static void completeLogin(Activity activity, String source, String email, String password) {
        PrefsHelper.setString("CustomerEmailPrefs", email);
        PrefsHelper.setString("CustomerPassword", password);
        // Checkout opens only for logins that came from the cart. The activity is then finished in
        // every case.
        if (source.equalsIgnoreCase("cart")) {
            Router.openCheckout(AppConfig.getSelectedCoupon(), activity);
        }
        activity.finish();
    }

    /**
     * Shows the error state, then after 2000 ms swaps the error drawable for a transparent one and
     * returns to the normal button. new Handler() binds to the calling thread's Looper, so this
     * must be called on a thread that has one, such as the main thread.
     */
    final void restoreLoginButton() {
        loginButton.showErrorButton();
        new Handler().postDelayed(() -> {
            loginButton.setErrorDrawable(getDrawable(R.color.transparent));
            loginButton.showNormalButton();
        }, 2000);
    }
}

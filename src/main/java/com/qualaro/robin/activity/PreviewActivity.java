/*
 * Lets the user find a store by name and open it in ClientProfileActivity, saving the chosen
 * store's ID under "APP_ID" so a later launch skips the search. onCreate forwards straight to
 * ClientProfileActivity when a saved ID exists, and otherwise wires the search UI through
 * setupSearch. openStore, fetchSuggestions and checkPasscode have no callers inside this class;
 * they are the package-visible entry points for the listener objects built with this activity. The
 * static ClientProfileActivity.profile and AppResources.appId carry the chosen store to the next
 * screen, and navigateTo decides which screen opens.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Shipment;
import app.product.json.StoreApi;
import app.storage.DatabaseHelper;
import app.storage.PrefsHelper;

import com.mimowigs.R;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.other.ConfirmDialog;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends AppCompatActivity {
    EditText searchEditText, suggestionText, passcodeDigit1, passcodeDigit2, passcodeDigit3, passcodeDigit4;
    SearchView searchView;
    ListView searchList;
    ArrayAdapter adapter;
    LinearLayout searchBarLayout, passcodeLayout;
    RelativeLayout searchViewContainer;
    String query, appId;
    FrameLayout hiddenFrame;
    /**
     * Counts taps on hiddenFrame and is never reset, so only the modulo-5 test decides when
     * developer mode flips.
     */
    int tapCount;
    Button hiddenButton;
    DatabaseHelper storage;
    /**
     * openStore maps list positions onto this list; a position past its end is treated as a plain
     * suggestion taken from adapter instead.
     */
    List<Shipment> storeList = new ArrayList<>();
    /**
     * Set in openStore; checkPasscode does nothing while it is still null.
     */
    Shipment selectedStore = null;

    /**
     * Replaces the search bar with four digit fields and focuses the first with the keyboard
     * shown. All four share one key listener, and the last also gets an editor-action listener.
     */
    private void showPasscodeLayout() {
        suggestionText.setVisibility(View.GONE);
        searchBarLayout.setVisibility(View.GONE);
        // The passcode views are looked up only here, so passcodeLayout stays null until a locked
        // store has been chosen once.
        passcodeLayout = findViewById(R.id.passcode_layout);
        passcodeLayout.setVisibility(View.VISIBLE);
        passcodeDigit1 = findViewById(R.id.passcode1_textview);
        passcodeDigit2 = findViewById(R.id.passcode2_textview);
        passcodeDigit3 = findViewById(R.id.passcode3_textview);
        passcodeDigit4 = findViewById(R.id.passcode4_textview);

        // setShowSoftInputOnFocus exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            passcodeDigit1.setShowSoftInputOnFocus(true);
            passcodeDigit2.setShowSoftInputOnFocus(true);
            passcodeDigit3.setShowSoftInputOnFocus(true);
            passcodeDigit4.setShowSoftInputOnFocus(true);
        }
        passcodeDigit1.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(passcodeDigit1, InputMethodManager.SHOW_IMPLICIT);
        PasscodeKeyListener passcodeKeyListener = new PasscodeKeyListener(this);
        passcodeDigit4.setOnEditorActionListener(new PasscodeEditorListener(this));
        passcodeDigit1.setOnKeyListener(passcodeKeyListener);
        passcodeDigit2.setOnKeyListener(passcodeKeyListener);
        passcodeDigit3.setOnKeyListener(passcodeKeyListener);
        passcodeDigit4.setOnKeyListener(passcodeKeyListener);
    }


    /**
     * Everything is wired inside one try, so a failure at any step leaves the later listeners
     * unattached and only prints the stack trace.
     */
    private void setupSearch() {
        try {
            searchEditText = findViewById(R.id.search_edit_txt);
            searchView=findViewById(R.id.searchview);
            suggestionText = findViewById(R.id.suggestion_product_textview);
            searchBarLayout = findViewById(R.id.linearlayout_searchbar);
            hiddenButton = findViewById(R.id.button_hidden);
            hiddenFrame = findViewById(R.id.hidden_frame);
            // show cart button when developer mode is enabled
            AppConfig.showCart = PrefsHelper.getBoolean("developer_mode_enabled");
            searchView.setQueryHint(this.getResources().getString(R.string.store_name_hint_text));
            searchEditText.setFocusable(true);

            searchList.setOnItemClickListener(new StoreItemClickListener(this));
            // every fifth tap on the hidden frame toggles developer mode
            hiddenFrame.setOnClickListener(v -> {
                tapCount = tapCount + 1;
                // For example, taps 5, 10 and 15 each flip the stored flag, while taps 1–4 and 6–9
                // do nothing.
                if (tapCount % 5 == 0) {
                    if (PrefsHelper.getBoolean("developer_mode_enabled")) {
                        PrefsHelper.setBoolean("developer_mode_enabled", false);
                        Toast.makeText(PreviewActivity.this, getResources().getString(R.string.dev_mode_disabled_text), Toast.LENGTH_SHORT).show();
                    } else {
                        PrefsHelper.setBoolean("developer_mode_enabled", true);
                        Toast.makeText(PreviewActivity.this, getResources().getString(R.string.dev_mode_enabled_text), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            searchEditText.addTextChangedListener(new SearchTextWatcher(this));
            // Tapping the bar reveals the results container and raises the keyboard on the search
            // field.
            searchBarLayout.setOnClickListener(view -> {
                searchEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                searchViewContainer.setVisibility(View.VISIBLE);
                searchEditText.setFocusable(true);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Concatenates the four digits and acts only when a store is selected and exactly four
     * characters were entered. Entering "1", "2", "", "" gives "12" of length 2, so nothing
     * happens. A mismatch with the store's label also does nothing, with no message.
     */
    final void checkPasscode() {
        String passcode = passcodeDigit1.getText().toString() +
                passcodeDigit2.getText().toString() +
                passcodeDigit3.getText().toString() +
                passcodeDigit4.getText().toString();

        if (selectedStore != null && (passcode.length() == 4)) {
            if (selectedStore.getLabel().equals(passcode)) {
                if (passcodeLayout != null) {
                    passcodeLayout.setVisibility(View.GONE);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passcodeDigit4.getWindowToken(), 0);
                // Publishes the unlocked store the same way openStore does. This must happen
                // before navigateTo, whose empty-query branch reads AppResources.appId and
                // ClientProfileActivity.profile.
                ClientProfileActivity.profile = selectedStore;
                appId = ClientProfileActivity.profile.getMethod();
                AppResources.appId = appId;
                navigateTo("", false); // Open Store
                // The ID is persisted only after a correct passcode, so a wrong attempt leaves no
                // saved store for the next launch.
                PrefsHelper.setString("APP_ID", selectedStore.getMethod());
                // Save AppID only when password is successfull
            }
        }
    }


    /**
     * Closes layers one at a time: first the results container, then the passcode layout
     * (restoring an empty search bar), and only then the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        try {
            if (searchViewContainer.getVisibility() == View.VISIBLE) {
                searchViewContainer.setVisibility(View.GONE);
            } else {
                if (passcodeLayout.getVisibility() == View.VISIBLE) {
                    passcodeLayout.setVisibility(View.GONE);
                    searchBarLayout.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                    searchEditText.setText("");
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception exception){
            exception.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        searchViewContainer = findViewById(R.id.searchview_container);
        searchBarLayout = findViewById(R.id.linearlayout_searchbar);
        LinearLayout linearLayout = findViewById(R.id.linearlayout_appid);
        searchEditText = findViewById(R.id.search_edit_txt);
        // Hides the Intercom launcher on this screen.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
        searchViewContainer.setVisibility(View.GONE);

        searchList = findViewById(R.id.srch_list);
        storage = new DatabaseHelper(PreviewActivity.this);
        try {
            // Without a network the warning dialog is shown and onCreate returns early, so
            // setupSearch never runs and the search stays unwired.
            if (!AppUtils.isNetworkAvailable(PreviewActivity.this)) {
                new ConfirmDialog().showMessage(PreviewActivity.this, this.getResources().getString(R.string.popup_title_warning)
                        , this.getResources().getString(R.string.internet_unavailable_message), true);
                return;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        linearLayout.setVisibility(View.GONE);
        searchBarLayout.setVisibility(View.VISIBLE);
        // This local appId is separate from the field of the same name.
        String appId = PrefsHelper.getString("APP_ID", "");
        // A saved ID skips the search entirely. finish() removes this screen, so back from the
        // store does not return here.
        if (!appId.equalsIgnoreCase("")) {  // Open the saved store directly
            Intent intent = new Intent(PreviewActivity.this, ClientProfileActivity.class);
            intent.putExtra("appid", appId);
            startActivity(intent);
            finish();
        } else {
            setupSearch();
        }

    }

    /**
     * A position inside storeList is a real store. Any other position is a free-text suggestion
     * from the adapter, which becomes a query.
     */
    void openStore(int position) {
        String storeName = (storeList.size() > position ? storeList.get(position) : adapter.getItem(position)).toString();
        if (storeList.size() > position) {
            searchViewContainer.setVisibility(View.GONE); // Only hide search when right store is clicked
            selectedStore = storeList.get(position);
            AppResources.helpUrl = selectedStore.getTrackingUrl();
            String trackingUrl = selectedStore.getTrackingUrl().toLowerCase();
            // Both sides are lowercased, so the match ignores case. A store whose tracking URL
            // equals that literal must be unlocked with the passcode; any other store opens at
            // once and its ID is saved.
            if (!trackingUrl.equals("Shopify".toLowerCase())) {
                // Posts StoreNameRunnable with the store name to run 300 ms later on the calling
                // thread's looper.
                new Handler().postDelayed(new StoreNameRunnable(this, storeName), 300);
                ClientProfileActivity.profile = selectedStore;
                appId = ClientProfileActivity.profile.getMethod();
                Log.e("app_id", "is" + appId);
                AppResources.appId = appId;
                PrefsHelper.setString("APP_ID", selectedStore.getMethod());
                Intent intent = new Intent(PreviewActivity.this, ClientProfileActivity.class);
                intent.putExtra("query", query);
                intent.putExtra("query", appId);
                startActivity(intent);
            } else {                                            // EXCEPTION STORE REQUIRE PASSWORD TO UNLOCK
                showPasscodeLayout();
            }

        } else {
            // Keeps only the first word before any parenthesis. For example, "Blue Hair (3)"
            // splits to "Blue Hair ", which is trimmed and lowercased to "blue hair", and its
            // first word "blue" is opened with navigateTo("blue", false).
            String[] atributes = storeName.split("\\(");
            String storeQuery = atributes[0].trim();
            storeQuery = storeQuery.toLowerCase().split(" ")[0];
            navigateTo(storeQuery, false);
        }
    }

    void fetchSuggestions(String queryText) {
        // Empty text sends no request.
        if (queryText.length() < 1) return;
        StoreApi.fetchAppInfo(queryText, true, new SuggestionResponseCallback(this, queryText));
    }

    /**
     * Picks one of three outcomes. A non-empty query opens ClientProfileActivity with that query.
     * Otherwise, an app ID longer than one character opens the splash or profile screen. Anything
     * else shows the invalid-ID dialog.
     */
    final void navigateTo(String query, boolean openSplash) {
        if (query.length() > 0) {
            Intent intent = new Intent(PreviewActivity.this, ClientProfileActivity.class);
            intent.putExtra("query", query);
            startActivity(intent);
        } else if (AppResources.appId.length() > 1) {
            if (openSplash) {
                Intent intent = new Intent(PreviewActivity.this, SplashScreenActivity.class);
                // NEW_TASK with CLEAR_TASK starts the target as the only activity of a fresh task,
                // so back cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("preview", false);
                startActivity(intent);
            } else {
                // Returns silently when no profile has been published yet.
                if (ClientProfileActivity.profile == null) {
                    return;
                }
                Intent intent = new Intent(PreviewActivity.this, ClientProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Uses the appId field set by checkPasscode or openStore, not the method argument.
                intent.putExtra("query", appId);
                startActivity(intent);
            }
        } else {
            new ConfirmDialog().show(PreviewActivity.this, this.getResources().getString(R.string.title_message_text)
                    , this.getResources().getString(R.string.valid_appid_text));
        }
    }

}

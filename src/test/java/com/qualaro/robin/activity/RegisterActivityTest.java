/*
 * Covers sign-up reached from My account and the guest form that the login screen offers when
 * opened from the cart. Both paths rely on the login state being cleared, which is done before and
 * after every test. The guest path runs twice, once as the app starts and once with helpUrl set as
 * a StoreHippo store sets it.
 */
package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Cart;
import app.cart.model.Customer;
import app.storage.PrefsHelper;

import com.mimowigs.Host;
import com.mimowigs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-up from the login screen, and the guest form the login screen offers at checkout. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Running before as well as after means no test starts or ends with a saved login.
     */
    @Before
    @After
    public void signOut() {
        LoginActivityTest.forgetLogin();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registersAndIsLoggedIn() {
        Activity register = Host.tap(Host.drawer("My account"), "Create an account");
        assertTrue(register instanceof RegisterActivity);
        // The timestamp makes the email unique on every run, so sign-up never meets an existing
        // account.
        String email = "zara" + System.nanoTime() + "@example.com";
        type(register, R.id.user_first_name, "Zara");
        type(register, R.id.user_last_name, "Lane");
        type(register, R.id.email_edittext, email);
        type(register, R.id.user_password, "zara-pass-1");
        register.findViewById(R.id.register_button).performClick();
        Host.follow(register, 1500);
        // Registering logs the new customer in, saves the email, and closes the register screen.
        assertEquals(email, Customer.getCurrent().email);
        assertEquals(email, PrefsHelper.getStringOrEmpty("CustomerEmailPrefs"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void guestFormGoesOnToTheAddress() {
        guestGoesOnToTheAddress(Host.launch());
    }

    @Test
    public void storeHippoGuestFormGoesOnToTheAddress() {
        Activity home = Host.launch();
        // What the store config's "platform" sets for a StoreHippo store.
        AppResources.helpUrl = "StoreHippo";
        guestGoesOnToTheAddress(home);
    }

    /** The guest form from the cart's checkout: email and phone, then the address. */
    private static void guestGoesOnToTheAddress(Activity home) {
        // What the cart's checkout does for a visitor.
        AppConfig.setSelectedCoupon(new Cart());
        Intent intent = new Intent(home, LoginActivity.class);
        // The "cart" source is what makes the login screen offer CONTINUE AS GUEST.
        intent.putExtra("source", "cart");
        Activity guest = Host.tap(Host.start(intent), "CONTINUE AS GUEST");
        // The guest form hides the password field and asks for email and phone instead.
        assertFalse(guest.findViewById(R.id.user_password).isShown());
        assertNotNull(Host.viewWithText(guest, "Guest Checkout"));
        type(guest, R.id.email_edittext, "guest" + System.nanoTime() + "@example.com");
        type(guest, R.id.user_phonenumber, "5550199");
        // PROCEED opens the checkout's address screen, as for a logged-in customer.
        assertTrue(Host.tap(guest, "PROCEED") instanceof MyAddressActivity);
    }
}

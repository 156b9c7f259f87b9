/*
 * Tests the login screen from the drawer's account item. A good login stores the customer and both
 * credentials and closes the screen. Empty fields, a malformed email and a wrong password each
 * give their own toast and leave no customer. An address with no second line still keeps its other
 * fields.
 */
package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import app.cart.model.Address;
import app.cart.model.AppResources;
import app.cart.model.Customer;
import app.storage.PrefsHelper;

import com.mimowigs.Host;
import com.mimowigs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account item of the drawer opens the login screen for a visitor. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    // PrefsHelper keeps its preferences for the JVM: no saved login is used or left behind.
    @Before
    @After
    public void signOut() {
        forgetLogin();
    }

    /**
     * Removes both saved credential keys and the current customer, so each test starts as a
     * visitor whatever ran before.
     */
    static void forgetLogin() {
        PrefsHelper.remove("CustomerEmailPrefs");
        PrefsHelper.remove("CustomerPassword");
        Customer.clear();
    }

    /**
     * Fills both fields, then taps LOGIN through Host.tap, which follows any screen the login
     * starts.
     */
    static Activity logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email_edittext)).setText(email);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        return Host.tap(login, "LOGIN");
    }

    @Test
    public void logsInAndKeepsTheCredentials() {
        Activity login = Host.drawer("My account");
        assertTrue(login instanceof LoginActivity);
        logIn(login, "ava@example.com", "wigs1234");
        assertEquals("ava@example.com", Customer.getCurrent().email);
        assertEquals("ava@example.com", PrefsHelper.getStringOrEmpty("CustomerEmailPrefs"));
        assertEquals("wigs1234", PrefsHelper.getStringOrEmpty("CustomerPassword"));
        // isFinishing is true once the screen has called finish after the successful login.
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusesEmptyFieldsABadEmailAndAWrongPassword() {
        Activity login = Host.drawer("My account");
        // An empty email is reported before the password; a malformed email is reported only when
        // both fields are filled.
        logIn(login, "", "");
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        logIn(login, "ava@example.com", "");
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        logIn(login, "ava-at-example", "wigs1234");
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        logIn(login, "ava@example.com", "wigs9999");
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
        assertNull(Customer.getCurrent());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anAddressWithoutItsSecondLineOrStateKeepsItsOtherFields() {
        Activity login = Host.drawer("My account");
        // A store on the platform's own login rather than Shopify's.
        AppResources.helpUrl = "WooCommerce";
        logIn(login, "zoe@example.com", "bangs4321");
        // This login sets the customer later, so the test waits until one is set before reading
        // its address.
        MyAddressActivityTest.until(() -> Customer.getCurrent() != null);
        Address address = Customer.getCurrent().addresses.get(0);
        assertEquals("Zoe Hart", address.getFullName());
        assertEquals("Springfield", address.getCity());
        assertEquals("62704", address.getZip());
        // A missing second address line reads back as an empty string, not null.
        assertEquals("", address.getAddress2());
    }
}

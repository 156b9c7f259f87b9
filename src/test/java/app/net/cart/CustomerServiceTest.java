/*
 * Checks registration, login, auto-login from saved preferences, and password recovery through
 * CustomerService. The store config is loaded before each test, and the saved login preferences
 * are blanked after each one. Every successful login makes the returned customer the current one,
 * which the assertions compare by identity.
 */
package app.net.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.cart.model.Customer;
import app.storage.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Before
    public void loadStore() {
        Answer.loadStoreConfig();
    }

    // PrefsHelper keeps its preferences for the JVM: no saved login is left for other tests.
    @After
    public void forgetLogin() {
        // Both keys are the ones loginWithSavedCredentials reads in the auto-login test.
        PrefsHelper.setString("CustomerEmailPrefs", "");
        PrefsHelper.setString("CustomerPassword", "");
    }

    @Test
    public void registerThenLogIn() {
        // The nanoTime suffix keeps the email new on every run, so the first registration succeeds
        // and only the later one meets "already taken".
        String email = "zoe" + System.nanoTime() + "@example.com";
        Answer<Customer> registered = new Answer<>();
        CustomerService.createCustomer("Zoe", "Park", email, "zoe-pass-1", registered);
        Customer customer = registered.get();
        assertSame(customer, Customer.getCurrent());
        // The full name joins the first and last names, and the initials take the first letter of
        // each: "Zoe Park" gives "ZP".
        assertEquals("Zoe Park", customer.fullName);
        assertEquals("ZP", customer.initials);

        // The current customer is cleared first, so the identity check after login shows that
        // login set it again.
        Customer.setCurrent(null);
        Customer again = Answer.logIn(email, "zoe-pass-1");
        assertEquals(email, again.email);
        assertTrue(again.accessToken.length() > 0);
        assertSame(again, Customer.getCurrent());

        Answer<Customer> taken = new Answer<>();
        // The same email with another password is refused by the service.
        CustomerService.createCustomer("Zoe", "Park", email, "other-pass", taken);
        assertEquals("Email has already been taken", taken.error());
    }

    @Test
    public void wrongPasswordReachesTheError() {
        Answer<Customer> login = new Answer<>();
        CustomerService.createAccessToken("ava@example.com", "wigs9999", login);
        // A known email with the wrong password gets only the generic "Login Failed".
        assertEquals("Login Failed", login.error());
    }

    @Test
    public void autoLoginWithSavedCredentials() {
        // The credentials are put where auto-login looks for them. Mia's profile then supplies the
        // phone, default address and address country below.
        PrefsHelper.setString("CustomerEmailPrefs", "mia@example.com");
        PrefsHelper.setString("CustomerPassword", "curls5678");
        Answer<Boolean> login = new Answer<>();
        CustomerService.loginWithSavedCredentials(login);
        assertTrue(login.get());
        Customer mia = Customer.getCurrent();
        assertEquals("mia@example.com", mia.email);
        assertEquals("+15550122", mia.phone);
        assertEquals("40 Oak Ave", mia.defaultAddress.getAddress1());
        assertEquals("US", mia.addresses.get(0).getCompany());

        // Once the saved password no longer matches, auto-login answers with an error instead of
        // false.
        PrefsHelper.setString("CustomerPassword", "changed-since");
        Answer<Boolean> stale = new Answer<>();
        CustomerService.loginWithSavedCredentials(stale);
        assertEquals("Auto Login failed", stale.error());
    }

    @Test
    public void passwordRecoveryForKnownAndUnknownEmail() {
        Answer<Boolean> known = new Answer<>();
        CustomerService.recoverPassword("ava@example.com", known);
        assertTrue(known.get());

        Answer<Boolean> unknown = new Answer<>();
        CustomerService.recoverPassword("nobody@example.com", unknown);
        // An unknown email is reported as a failure, not as a silent success.
        assertEquals("Password reset Failed", unknown.error());
    }
}

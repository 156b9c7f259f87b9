/*
 * Walks from the drawer's My account entry to the reset-password screen and checks both outcomes
 * of sending a reset link: an unrecognised address gives a failure toast, and a known one gives a
 * confirmation toast and returns to the login screen.
 */
package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.mimowigs.Host;
import com.mimowigs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    @Before
    public void signOut() {
        // Runs before each test, so the test starts signed out whatever an earlier test left
        // behind.
        LoginActivityTest.forgetLogin();
    }

    @Test
    public void sendsTheResetLinkThenBackToLogin() {
        Activity reset = Host.tap(Host.drawer("My account"), "Forgot password?");
        assertTrue(reset instanceof ResetPasswordActivity);
        ((EditText) reset.findViewById(R.id.email_edittext)).setText("nobody@example.com");
        Host.tap(reset, "SEND RESET LINK");
        // The first address fails, and the same screen is then reused for the second try below.
        assertEquals("Password reset Failed", ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.email_edittext)).setText("mia@example.com");
        assertTrue(Host.tap(reset, "SEND RESET LINK") instanceof LoginActivity);
        assertEquals("We have sent you an email with a link to reset your password", ShadowToast.getTextOfLatestToast());
    }
}

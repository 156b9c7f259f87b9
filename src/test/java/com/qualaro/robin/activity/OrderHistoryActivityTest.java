/*
 * Checks order history for a customer signed in from a saved login: the listed orders, the page an
 * order opens, and Reorder refilling the cart. The login is forgotten after the test so it does
 * not carry into the next one.
 */
package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.storage.PrefsHelper;

import com.mimowigs.Host;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest {

    @After
    public void signOut() {
        // The saved email and password would otherwise sign in the next test's start.
        LoginActivityTest.forgetLogin();
    }

    @Test
    public void listsTheOrdersAndReorderFillsTheCart() {
        // A saved login: the start signs the customer in.
        PrefsHelper.setString("CustomerEmailPrefs", "ava@example.com");
        PrefsHelper.setString("CustomerPassword", "wigs1234");
        Activity orders = Host.drawer("My orders");
        List<String> texts = Host.texts(orders);
        // #1003 must be absent, so the list shows only some of the orders rather than every order
        // number.
        assertTrue(texts.toString(), texts.contains("#1001") && texts.contains("#1002") && !texts.contains("#1003"));
        // Tapping an order opens an activity whose "url" extra is that order's account page.
        assertEquals("https://shop.example/account/orders/5001", Host.tap(orders, "#1001").getIntent().getStringExtra("url"));
        Activity cart = Host.tap(orders, "Reorder");
        assertTrue(cart instanceof CartActivity);
        texts = Host.texts(cart);
        // The reordered line shows in the cart along with a "3" among the cart's texts.
        assertTrue(texts.toString(), texts.contains("Wig Cap - Single") && texts.contains("3"));
    }
}

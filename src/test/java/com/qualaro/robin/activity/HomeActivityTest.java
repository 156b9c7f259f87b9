/*
 * Taps Sale in the home screen's bottom bar and checks that the same activity stays in front with
 * its content switched to the sale page.
 */
package com.qualaro.robin.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mimowigs.Host;
import com.mimowigs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void bottomBarSwitchesToItsPage() {
        Activity home = Host.launch();
        ViewGroup bottomBar = home.findViewById(R.id.bottom_bar);
        View sale = Host.find(bottomBar, "Sale");
        // The label is not clickable; the click goes to its nearest clickable parent, the bar
        // item.
        while (!sale.isClickable()) {
            sale = (View) sale.getParent();
        }
        sale.performClick();
        // assertSame shows that no other activity was started: the page switch happens inside the
        // home screen.
        assertSame(home, Host.follow(home, 1500));
        assertTrue(Host.texts(home).contains("Everything on sale"));
        assertFalse(Host.texts(home).contains("New arrivals"));
    }
}

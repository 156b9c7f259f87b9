package com.qualaro.robin.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mimowigs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void bottomBarSwitchesToItsPage() {
        Activity home = Host.launch();
        assertSame(home, Host.tap(home, "Sale"));
        assertTrue(Host.texts(home).contains("Everything on sale"));
        assertFalse(Host.texts(home).contains("New arrivals"));
    }
}

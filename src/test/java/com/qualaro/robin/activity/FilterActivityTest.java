/*
 * Ticks one value in each of two filter groups and applies them. Then checks that the list keeps
 * only the item matching both, and that the tick is back when the filter screen opens again.
 */
package com.qualaro.robin.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.mimowigs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @Test
    public void valuesTickedInTwoGroupsFilterTheListAndStayTicked() {
        Activity list = Host.tap(Host.launch(), "View all");
        Activity filter = Host.tap(list, "Filter");
        Host.tap(filter, "Silk Line (2)");
        // Values must be shown before Host.tap can find them, so the Type group is tapped before
        // its value.
        Host.tap(filter, "Type");
        Host.tap(filter, "Wig (3)");
        Host.tap(filter, "Apply");
        // the system hands the result back to the list that asked for it
        shadowOf(list).receiveResult(new Intent(list, FilterActivity.class), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Two groups ticked leave one item: only the product in both the chosen line and the
        // chosen type is listed.
        assertEquals(asList("Straight Blonde Wig"), SearchResultsActivityTest.names(list));
        assertTrue(((CheckBox) Host.viewWithText(Host.tap(list, "Filter"), "Silk Line (2)")).isChecked());
    }
}

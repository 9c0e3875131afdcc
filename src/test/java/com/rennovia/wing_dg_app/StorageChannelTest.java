/*
 * Each test gets a new instance, so the activity field builds and sets up a fresh MainActivity
 * with its channel handler. Calls go through DartSide exactly as Dart's would, and each test
 * checks the value the answer carries.
 */
package com.rennovia.wing_dg_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageChannelTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void savedValueIsReadBackAndReachesTheWidgets() {
        assertNull(DartSide.call(activity, "saveData", Map.of("key", "leaveBalanceFirst", "value", "12.5")));
        assertEquals("12.5", DartSide.call(activity, "getData", Map.of("key", "leaveBalanceFirst")));
        // Reads the HomeWidgetPreferences file directly, which confirms that the channel wrote to
        // the file the widgets read, not only to something getData can see.
        assertEquals("12.5", activity.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE).getString("leaveBalanceFirst", null));
    }

    @Test
    public void keyNeverSavedAnswersNull() {
        assertNull(DartSide.call(activity, "getData", Map.of("key", "leaveNameThird")));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertEquals(DartSide.NOT_IMPLEMENTED, DartSide.call(activity, "deleteData", Map.of("key", "leaveBalanceFirst")));
    }
}

/*
 * Places widgets through the shadow AppWidgetManager, which runs each provider's update and
 * inflates its RemoteViews, then taps the inflated views and idles the main looper so the
 * broadcast or activity start fired by a PendingIntent is delivered. Results are read back from
 * the current view tree, from the static dateIndex and from the next started activity. Preferences
 * are written with commit before a widget is placed, so the provider's update sees them.
 */
package com.rennovia.wing_dg_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The three widgets as the launcher runs them: placed through AppWidgetManager, tapped through
 * the PendingIntents that they set. As on a device, a full update rebuilds the widget and a
 * partial one changes only the views that it sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.Launcher.class)
public class WidgetsTest {
    /**
     * Partial updates are reapplied onto the view already shown for that widget id, so only the
     * actions in the partial RemoteViews change it and every other view keeps its state.
     */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
    private final ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(context));

    @Before
    public void resetDay() {
        // dateIndex is static, so a value left by an earlier test would carry over; 0 is the value
        // the tests expect to show as Today.
        LeaveBalanceWidgetProvider.dateIndex = 0;
        // With this set, each full update inflates a new view instead of changing the old one, so
        // a full update drops earlier view state.
        launcher.setAlwaysRecreateViewsDuringUpdate(true);
    }

    /**
     * createWidget returns a new widget id and runs the provider's update for it, so the widget is
     * already filled when this returns.
     */
    private int place(Class<? extends AppWidgetProvider> provider, int layout) {
        return launcher.createWidget(provider, layout);
    }

    /**
     * The view is fetched again on every use because a full update replaces it; a view kept from
     * earlier would go stale.
     */
    private View view(int widget) {
        return launcher.getViewFor(widget);
    }

    /**
     * performClick fires the PendingIntent set on that view, and the broadcast or activity start
     * it causes is queued, so the looper is idled before anything is asserted.
     */
    private void tap(int widget, int id) {
        view(widget).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int widget, int id) {
        return ((TextView) view(widget).findViewById(id)).getText().toString();
    }

    /**
     * Each call takes the next recorded start and consumes it, giving null when no activity was
     * started.
     */
    private Intent startedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Slot is 0-based: that slot's white and red frames must have the full drawables and the other
     * two slots the opacity ones. Drawables are compared by ConstantState, because each
     * getDrawable call returns a new object but loads of the same resource share that state.
     */
    private void assertHighlighted(int widget, int slot) {
        int[] whites = {R.id.frameWhite1, R.id.frameWhite2, R.id.frameWhite3};
        int[] reds = {R.id.frameRed1, R.id.frameRed2, R.id.frameRed3};
        for (int i = 0; i < 3; i++) {
            assertEquals(context.getDrawable(i == slot ? R.drawable.shape_white_event : R.drawable.shape_white_event_opacity).getConstantState(), view(widget).findViewById(whites[i]).getBackground().getConstantState());
            assertEquals(context.getDrawable(i == slot ? R.drawable.shape_red_event : R.drawable.shape_red_event_opacity).getConstantState(), view(widget).findViewById(reds[i]).getBackground().getConstantState());
        }
    }

    @Test
    public void businessCardShowsBothImagesOnlyWhenBothPathsAreSet() {
        // The path is resolved against the working directory, so the test expects to run from the
        // module directory.
        String png = new File("src/main/res/drawable/shape_red_event.png").getAbsolutePath();
        preferences.edit().putString("businessCardQR", png).commit();
        int widget = place(BusinessCardQRCodeWidgetProvider.class, R.layout.business_card_qrcode_layout);
        for (int id : new int[]{R.id.businessCardQR, R.id.singleWingDigitalLogo}) {
            assertEquals(View.GONE, view(widget).findViewById(id).getVisibility());
            assertNull(((ImageView) view(widget).findViewById(id)).getDrawable());
        }

        preferences.edit().putString("singleWingDigitalLogo", png).commit();
        // A second widget is placed so that a fresh update reads both keys; with only the QR path
        // set, both images stayed GONE.
        widget = place(BusinessCardQRCodeWidgetProvider.class, R.layout.business_card_qrcode_layout);
        for (int id : new int[]{R.id.businessCardQR, R.id.singleWingDigitalLogo}) {
            assertEquals(View.VISIBLE, view(widget).findViewById(id).getVisibility());
            assertNotNull(((ImageView) view(widget).findViewById(id)).getDrawable());
        }
    }

    @Test
    public void widgetTapOpensTheAppWithTheWidgetsUri() {
        tap(place(BusinessCardQRCodeWidgetProvider.class, R.layout.business_card_qrcode_layout), R.id.widget_container);
        Intent opened = startedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("BusinessCardWidget", opened.getDataString());

        tap(place(UpcomingEventWidgetProvider.class, R.layout.upcoming_event_layout), R.id.widget_container);
        opened = startedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(opened.getData());
    }

    /**
     * With only the first balance and the second name saved, missing balances show "0.0" and
     * missing names show "N/A". The timestamp must match the "dd/MM/yyyy HH:mm" form after
     * "Updated: ".
     */
    @Test
    public void leaveBalanceShowsSavedValuesAndDefaults() {
        preferences.edit().putString("leaveBalanceFirst", "12.5").putString("leaveNameSecond", "Sick").commit();
        int widget = place(LeaveBalanceWidgetProvider.class, R.layout.leave_balance_layout);
        assertEquals("12.5", text(widget, R.id.leaveBalanceFirst));
        assertEquals("0.0", text(widget, R.id.leaveBalanceSecond));
        assertEquals("0.0", text(widget, R.id.leaveBalanceThird));
        assertEquals("N/A", text(widget, R.id.leaveNameFirst));
        assertEquals("Sick", text(widget, R.id.leaveNameSecond));
        assertEquals("N/A", text(widget, R.id.leaveNameThird));
        assertEquals("Today", text(widget, R.id.dateString));
        assertTrue(text(widget, R.id.dateTime).matches("Updated: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
    }

    /**
     * The three days form a cycle: Previous from Today gives Yesterday, and Next from Tomorrow
     * wraps back to Yesterday. The saved balance still shows after these taps, so changing the day
     * keeps the values.
     */
    @Test
    public void daySelectorWrapsBothWays() {
        preferences.edit().putString("leaveBalanceFirst", "12.5").commit();
        int widget = place(LeaveBalanceWidgetProvider.class, R.layout.leave_balance_layout);
        tap(widget, R.id.previousButton);
        assertEquals("Yesterday", text(widget, R.id.dateString));
        tap(widget, R.id.nextButton);
        assertEquals("Today", text(widget, R.id.dateString));
        tap(widget, R.id.nextButton);
        assertEquals("Tomorrow", text(widget, R.id.dateString));
        tap(widget, R.id.nextButton);
        assertEquals("Yesterday", text(widget, R.id.dateString));
        assertEquals("12.5", text(widget, R.id.leaveBalanceFirst));
    }

    @Test
    public void broadcastWithoutWidgetIdChangesNothing() {
        int widget = place(LeaveBalanceWidgetProvider.class, R.layout.leave_balance_layout);
        // The NEXT action carries no widget id extra, so the provider changes neither dateIndex
        // nor the label.
        context.sendBroadcast(new Intent(context, LeaveBalanceWidgetProvider.class).setAction("com.rennovia.wing_dg_app.NEXT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, LeaveBalanceWidgetProvider.dateIndex);
        assertEquals("Today", text(widget, R.id.dateString));
    }

    @Test
    public void balanceTapOpensCreateLeaveForThatTypeAndDay() {
        preferences.edit().putString("leaveTypeIdSecond", "7").commit();
        int widget = place(LeaveBalanceWidgetProvider.class, R.layout.leave_balance_layout);
        tap(widget, R.id.nextButton);
        tap(widget, R.id.leaveBalanceSecond);
        Intent opened = startedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // After one Next tap from Today the URI joins the saved type id 7 with 2 for the day
        // reached. The new-task flag must be set on the intent that starts the app.
        assertEquals("CreateLeaveWidget7/2", opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * With no event keys saved, the empty view is shown in place of the event text, and tapping a
     * slot leaves it that way.
     */
    @Test
    public void noEventsShowTheEmptyView() {
        int widget = place(UpcomingEventWidgetProvider.class, R.layout.upcoming_event_layout);
        assertNotNull(view(widget).findViewById(R.id.emptyText));
        assertNull(view(widget).findViewById(R.id.textEventNames));
        tap(widget, R.id.button2);
        assertNotNull(view(widget).findViewById(R.id.emptyText));
    }

    private int placeEvents() {
        // Each string is split on '-', and index i of all four lists forms event i: for example,
        // index 1 gives "Review", "2 Feb", "FEB" and "02". The fourth event has no slot of its
        // own.
        preferences.edit().putString("flipperEventNames", "Launch-Review-Party-Extra").putString("flipperEventDates", "1 Jan-2 Feb-3 Mar-4 Apr")
                .putString("flipperMonths", "JAN-FEB-MAR-APR").putString("flipperDays", "01-02-03-04").commit();
        return place(UpcomingEventWidgetProvider.class, R.layout.upcoming_event_layout);
    }

    @Test
    public void eventsFillThreeSlotsWithTheFirstHighlighted() {
        int widget = placeEvents();
        assertEquals("JAN", text(widget, R.id.month1));
        assertEquals("01", text(widget, R.id.day1));
        assertEquals("FEB", text(widget, R.id.month2));
        assertEquals("02", text(widget, R.id.day2));
        assertEquals("MAR", text(widget, R.id.month3));
        assertEquals("03", text(widget, R.id.day3));
        assertHighlighted(widget, 0);
        assertEquals("Launch", text(widget, R.id.textEventNames));
        assertEquals("1 Jan", text(widget, R.id.textEventDates));
        assertNull(view(widget).findViewById(R.id.emptyText));
    }

    @Test
    public void slotTapHighlightsItAndShowsItsEvent() {
        int widget = placeEvents();
        tap(widget, R.id.button2);
        assertHighlighted(widget, 1);
        assertEquals("Review", text(widget, R.id.textEventNames));
        assertEquals("2 Feb", text(widget, R.id.textEventDates));
        tap(widget, R.id.button3);
        assertEquals("Party", text(widget, R.id.textEventNames));
    }
}

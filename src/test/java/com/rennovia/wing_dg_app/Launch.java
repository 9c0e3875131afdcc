/*
 * Builds MainActivity from the package's launch intent and runs it through setup, which creates it
 * and so registers its channel handler before any data is sent. The data is saved before the
 * widgets are created, so each provider's first update reads it. Each widget's view tree is then
 * walked depth first and its leaf text and image views are printed.
 */
package com.rennovia.wing_dg_app;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Starts the app as Android would: launches MainActivity, saves each -Ddata="key=value;..." pair
 * over its channel as Dart would, places the three widgets and prints what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        // Without -Ddata the property is empty, which gives one piece with no '=' that is skipped,
        // as are pieces without '=' and empty pieces from a doubled ';'. The limit of 2 keeps any
        // later '=' in the value, so "a=b=c" saves key a with value b=c.
        for (String pair : System.getProperty("data", "").split(";")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                DartSide.call(activity, "saveData", Map.of("key", keyValue[0], "value", keyValue[1]));
            }
        }
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(context));
        show("Business card", launcher.getViewFor(launcher.createWidget(BusinessCardQRCodeWidgetProvider.class, R.layout.business_card_qrcode_layout)));
        show("Leave balance", launcher.getViewFor(launcher.createWidget(LeaveBalanceWidgetProvider.class, R.layout.leave_balance_layout)));
        show("Upcoming events", launcher.getViewFor(launcher.createWidget(UpcomingEventWidgetProvider.class, R.layout.upcoming_event_layout)));
    }

    /**
     * Leaves are named by their id entry, so a TextView or ImageView without an id makes
     * getResourceEntryName throw; INVISIBLE and GONE both print as hidden, and other leaf views
     * print nothing.
     */
    private static void show(String widget, View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(widget, ((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            System.out.println(widget + ": " + view.getResources().getResourceEntryName(view.getId()) + " = " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            System.out.println(widget + ": " + view.getResources().getResourceEntryName(view.getId()) + (view.getVisibility() == View.VISIBLE ? " shown" : " hidden"));
        }
    }
}

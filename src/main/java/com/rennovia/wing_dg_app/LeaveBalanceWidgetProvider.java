/*
 * Drives a leave-balance widget that shows three leave names with balances, a day label that steps
 * through Today, Tomorrow and Yesterday, and a last-updated stamp. updateWidgets builds the full
 * view from the passed preferences and attaches broadcasts back to this provider for the previous,
 * next and three balance taps. onReceive handles those broadcasts: previous and next move the
 * static dateIndex and repaint only the day label, while a balance tap looks up the matching leave
 * type id in HomeWidgetPreferences and opens MainActivity with a URI built from that id and the
 * chosen day.
 */
package com.rennovia.wing_dg_app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import kotlin.jvm.internal.Intrinsics;

import eh.BaseWidgetProvider;

import vg.Timestamps;

public final class LeaveBalanceWidgetProvider extends BaseWidgetProvider {
    /**
     * Index into dayLabels, kept in 0..2 by the modular steps in onReceive; being static, one
     * value serves every widget of this provider in the process.
     */
    public static int dateIndex = 0;
    /**
     * Set once when the class loads, so every widget shows the same Updated time until the process
     * restarts.
     */
    public static final String lastUpdated = Timestamps.currentTime();
    public static final String[] dayLabels = new String[]{"Today", "Tomorrow", "Yesterday"};

    @Override
    public final void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, SharedPreferences sharedPreferences) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");

        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.leave_balance_layout);

            String leaveBalanceFirst = sharedPreferences.getString("leaveBalanceFirst", null);
            String leaveBalanceSecond = sharedPreferences.getString("leaveBalanceSecond", null);
            String leaveBalanceThird = sharedPreferences.getString("leaveBalanceThird", null);
            String leaveNameFirst = sharedPreferences.getString("leaveNameFirst", null);
            String leaveNameSecond = sharedPreferences.getString("leaveNameSecond", null);
            String leaveNameThird = sharedPreferences.getString("leaveNameThird", null);

            // A missing balance shows 0.0 and a missing name N/A, so each slot always gets text.
            views.setTextViewText(R.id.leaveBalanceFirst, leaveBalanceFirst != null ? leaveBalanceFirst : "0.0");
            views.setTextViewText(R.id.leaveBalanceSecond, leaveBalanceSecond != null ? leaveBalanceSecond : "0.0");
            views.setTextViewText(R.id.leaveBalanceThird, leaveBalanceThird != null ? leaveBalanceThird : "0.0");
            views.setTextViewText(R.id.leaveNameFirst, leaveNameFirst != null ? leaveNameFirst : "N/A");
            views.setTextViewText(R.id.leaveNameSecond, leaveNameSecond != null ? leaveNameSecond : "N/A");
            views.setTextViewText(R.id.leaveNameThird, leaveNameThird != null ? leaveNameThird : "N/A");

            // The day label comes from the shared dateIndex, so a full update keeps whatever day
            // the arrows last selected.
            views.setTextViewText(R.id.dateString, dayLabels[dateIndex]);
            views.setTextViewText(R.id.dateTime, "Updated: " + lastUpdated);

            Intent intentPrev = new Intent(context, LeaveBalanceWidgetProvider.class);
            intentPrev.setAction("com.rennovia.wing_dg_app.PREV");
            intentPrev.putExtra("appWidgetId", appWidgetId);
            // PREV and NEXT share request code 0 but differ by action, so they remain two separate
            // pending intents.
            views.setOnClickPendingIntent(R.id.previousButton, PendingIntent.getBroadcast(context, 0, intentPrev, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

            Intent intentNext = new Intent(context, LeaveBalanceWidgetProvider.class);
            intentNext.setAction("com.rennovia.wing_dg_app.NEXT");
            intentNext.putExtra("appWidgetId", appWidgetId);
            views.setOnClickPendingIntent(R.id.nextButton, PendingIntent.getBroadcast(context, 0, intentNext, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

            // The type argument 1, 2 or 3 picks the slot that onReceive resolves to
            // leaveTypeIdFirst, Second or Third.
            setOpenAppIntent(context, R.id.leaveBalanceFirst, appWidgetId, 1, views);
            setOpenAppIntent(context, R.id.leaveBalanceSecond, appWidgetId, 2, views);
            setOpenAppIntent(context, R.id.leaveBalanceThird, appWidgetId, 3, views);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Points a balance tap at an OPEN_APP broadcast carrying the slot number. The number is also
     * the request code, since the three intents share one action and extras do not tell pending
     * intents apart; with FLAG_UPDATE_CURRENT a shared code would leave all three carrying the
     * last slot's number.
     */
    public final void setOpenAppIntent(Context context, int buttonId, int appWidgetId, int type, RemoteViews remoteViews) {
        Intent intent = new Intent(context, LeaveBalanceWidgetProvider.class);
        intent.setAction("com.rennovia.wing_dg_app.OPEN_APP");
        intent.putExtra("LEAVE_BUTTON_TYPE", type);
        intent.putExtra("appWidgetId", appWidgetId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(buttonId, pendingIntent);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The base class handles the broadcast first; the branches below act only on this
        // provider's own actions that carry a valid widget id.
        super.onReceive(context, intent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context != null ? context.getPackageName() : null, R.layout.leave_balance_layout);
        Intrinsics.checkNotNull(context);
        SharedPreferences wdgPrefs = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(wdgPrefs, "context.getSharedPrefere\u2026ES, Context.MODE_PRIVATE)");
        String leaveTypeIdFirst = wdgPrefs.getString("leaveTypeIdFirst", null);
        String leaveTypeIdSecond = wdgPrefs.getString("leaveTypeIdSecond", null);
        String leaveTypeIdThird = wdgPrefs.getString("leaveTypeIdThird", null);
        String action = intent != null ? intent.getAction() : null;

        if (action != null) {
            int appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                if (Intrinsics.areEqual(action, "com.rennovia.wing_dg_app.PREV")) {
                    // Adding 3 before the modulo keeps the result non-negative, since Java's %
                    // keeps the sign: from 0 (Today) the step gives (0 - 1 + 3) % 3 = 2
                    // (Yesterday).
                    dateIndex = (dateIndex - 1 + 3) % 3;
                    views.setTextViewText(R.id.dateString, dayLabels[dateIndex]);
                    views.setTextViewText(R.id.dateTime, "Updated: " + lastUpdated);
                } else if (Intrinsics.areEqual(action, "com.rennovia.wing_dg_app.NEXT")) {
                    // Wraps forward: from 2 (Yesterday), (2 + 1) % 3 = 0 (Today).
                    dateIndex = (dateIndex + 1) % 3;
                    views.setTextViewText(R.id.dateString, dayLabels[dateIndex]);
                    views.setTextViewText(R.id.dateTime, "Updated: " + lastUpdated);
                } else if (Intrinsics.areEqual(action, "com.rennovia.wing_dg_app.OPEN_APP")) {
                    // Maps the label index to the day code sent in the URI: Today gives 1,
                    // Tomorrow 2, Yesterday 0.
                    int dateType = dateIndex == 0 ? 1 : (dateIndex == 1 ? 2 : 0);

                    int leaveType = intent.getIntExtra("LEAVE_BUTTON_TYPE", 0);
                    // Slots 1 and 2 pick the first and second ids; any other value, including the
                    // default 0, picks the third. A missing id is concatenated as the text null.
                    String leaveId = (leaveType == 1) ? leaveTypeIdFirst : ((leaveType == 2) ? leaveTypeIdSecond : leaveTypeIdThird);

                    // No view change is queued in this branch, so the partial update below leaves
                    // the widget as it is.
                    Intent openAppIntent = new Intent(context, MainActivity.class);
                    // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
                    openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openAppIntent.setData(Uri.parse("CreateLeaveWidget" + leaveId + "/" + dateType));
                    context.startActivity(openAppIntent);
                }

                // Partial, so the balances, names and click intents that updateWidgets set stay.
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
            }
        }
    }
}

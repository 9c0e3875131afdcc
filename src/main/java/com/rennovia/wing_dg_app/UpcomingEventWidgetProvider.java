/*
 * Drives an upcoming-events widget with up to three date slots and one detail area showing a
 * single event's name and date. updateWidgets reads four dash-separated lists (names, dates,
 * months, days) from the passed preferences, fills the slots and puts the first event in the
 * detail area inside the flipper container. Each slot button sends an ACTION_FLIP broadcast with
 * its index back to this provider; onReceive re-reads names and dates from HomeWidgetPreferences,
 * highlights the tapped slot and shows that event.
 */
package com.rennovia.wing_dg_app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.RemoteViews;

import kotlin.jvm.internal.Intrinsics;

import eh.BaseWidgetProvider;
import eh.WidgetClicks;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import java.util.List;

import kotlin.text.StringsKt;

import kotlin.collections.EmptyList;

import vg.Timestamps;

public final class UpcomingEventWidgetProvider extends BaseWidgetProvider {
    /**
     * Action string shared by the slot button intents and the check in onReceive; both must use
     * this same value.
     */
    public final String flipAction = "com.rennovia.wing_dg_app.ACTION_FLIP";

    @Override
    public final void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, SharedPreferences sharedPreferences) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");

        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.upcoming_event_layout);
            views.setOnClickPendingIntent(R.id.widget_container, WidgetClicks.pendingIntent(context, null));

            String eventNamesString = sharedPreferences.getString("flipperEventNames", null);
            // Kotlin split with limit 0 has no limit, so "A-B-C" gives [A, B, C]. The four lists
            // are index-aligned: entry i of each belongs to slot i. A missing key gives an empty
            // list, while an empty stored string gives one empty entry.
            List<String> eventNames = (eventNamesString != null) ? StringsKt.split(eventNamesString, new String[]{"-"}, false, 0) : EmptyList.INSTANCE;
            String eventDatesString = sharedPreferences.getString("flipperEventDates", null);
            List<String> eventDates = (eventDatesString != null) ? StringsKt.split(eventDatesString, new String[]{"-"}, false, 0) : EmptyList.INSTANCE;
            String monthsString = sharedPreferences.getString("flipperMonths", null);
            List<String> months = (monthsString != null) ? StringsKt.split(monthsString, new String[]{"-"}, false, 0) : EmptyList.INSTANCE;
            String daysString = sharedPreferences.getString("flipperDays", null);
            List<String> days = (daysString != null) ? StringsKt.split(daysString, new String[]{"-"}, false, 0) : EmptyList.INSTANCE;

            // Clears the flipper so it holds only the single child added below.
            views.removeAllViews(R.id.upcomingEventFlipper);
            views.setTextViewText(R.id.dateTime, "Updated: " + Timestamps.currentTime());

            // Only a missing flipperEventNames key reaches the empty layout; an empty stored
            // string still has one entry and takes the else branch with a blank slot.
            if (eventNames.isEmpty()) {
                RemoteViews emptyView = new RemoteViews(context.getPackageName(), R.layout.upcoming_event_empty);
                emptyView.setTextViewTextSize(R.id.emptyText, TypedValue.COMPLEX_UNIT_SP, 15f);

                views.addView(R.id.upcomingEventFlipper, emptyView);
            } else {
                RemoteViews childView = new RemoteViews(context.getPackageName(), R.layout.upcoming_event_item);

                // At most three event slots are shown; the first one starts highlighted.
                IntProgression indices = (eventNames.size() >= 3) ? new IntRange(0, 2) : new IntRange(0, eventNames.size() - 1);
                // Five names give indices 0..2 and two names give 0..1; months and days need at
                // least that many entries, and eventDates at least one, for the get calls below to
                // succeed.
                final int last = indices.getLast();

                // The loop runs first..last inclusive and stops by the break at its end; the guard
                // skips it when the range is empty.
                if (indices.getFirst() <= last) {
                    for (int loopIndex = indices.getFirst(); ; ++loopIndex) {
                        // Index 0 maps to the ids ending in 1, index 1 to those ending in 2, and
                        // anything else to those ending in 3, which the range limits to index 2.
                        int indexFrameWhite = (loopIndex == 0) ? R.id.frameWhite1 : ((loopIndex == 1) ? R.id.frameWhite2 : R.id.frameWhite3);
                        // The solid shapes mark the slot whose event is in the detail area; the
                        // opacity shapes dim the rest.
                        childView.setInt(indexFrameWhite, "setBackgroundResource", loopIndex == 0 ? R.drawable.shape_white_event : R.drawable.shape_white_event_opacity);

                        int indexFrameRed = (loopIndex == 0) ? R.id.frameRed1 : ((loopIndex == 1) ? R.id.frameRed2 : R.id.frameRed3);
                        childView.setInt(indexFrameRed, "setBackgroundResource", loopIndex == 0 ? R.drawable.shape_red_event : R.drawable.shape_red_event_opacity);

                        int indexMonth = (loopIndex == 0) ? R.id.month1 : ((loopIndex == 1) ? R.id.month2 : R.id.month3);
                        childView.setTextViewText(indexMonth, months.get(loopIndex));
                        childView.setTextViewTextSize(indexMonth, TypedValue.COMPLEX_UNIT_SP, 12f);

                        int indexDay = (loopIndex == 0) ? R.id.day1 : ((loopIndex == 1) ? R.id.day2 : R.id.day3);
                        childView.setTextViewText(indexDay, days.get(loopIndex));
                        childView.setTextViewTextSize(indexDay, TypedValue.COMPLEX_UNIT_SP, 12f);

                        if (loopIndex == last) break;
                    }
                }

                // The detail area starts on event 0, matching the slot drawn solid above.
                String eventName = eventNames.get(0);
                String eventDate = eventDates.get(0);

                childView.setTextViewText(R.id.textEventNames, eventName);
                childView.setTextViewTextSize(R.id.textEventNames, TypedValue.COMPLEX_UNIT_SP, 12f);
                childView.setTextViewText(R.id.textEventDates, eventDate);
                childView.setTextViewTextSize(R.id.textEventDates, TypedValue.COMPLEX_UNIT_SP, 12f);

                views.addView(R.id.upcomingEventFlipper, childView);
            }

            // The three slot buttons are wired whether or not that many events exist; onReceive
            // ignores taps on slots past the end of the list.
            setFocusButtonIntent(context, R.id.button1, appWidgetId, 0, views);
            setFocusButtonIntent(context, R.id.button2, appWidgetId, 1, views);
            setFocusButtonIntent(context, R.id.button3, appWidgetId, 2, views);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Points a slot button at an ACTION_FLIP broadcast carrying the slot index and widget id. The
     * index doubles as the request code, so the three intents, which share one action, stay
     * separate pending intents instead of one holding the last index.
     */
    public final void setFocusButtonIntent(Context context, int buttonId , int appWidgetId, int index, RemoteViews remoteViews) {
        Intent intent = new Intent(context, UpcomingEventWidgetProvider.class);
        intent.setAction(flipAction);
        intent.putExtra("FOCUSED_INDEX", index);
        intent.putExtra("appWidgetId", appWidgetId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, index, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(buttonId, pendingIntent);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The base class handles the broadcast first; only ACTION_FLIP with a valid widget id is
        // handled here.
        super.onReceive(context, intent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context != null ? context.getPackageName() : null, R.layout.upcoming_event_layout);
        Intrinsics.checkNotNull(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026ES, Context.MODE_PRIVATE)");

        // Only names and dates are re-read on each broadcast; months and days are not needed
        // because a flip changes only highlights and the detail text.
        String eventNamesString = sharedPreferences.getString("flipperEventNames", null);
        List<String> eventNames = (eventNamesString != null) ? StringsKt.split(eventNamesString, new String[]{"-"}, false, 0) : EmptyList.INSTANCE;
        String eventDatesString = sharedPreferences.getString("flipperEventDates", null);
        List<String> eventDates = (eventDatesString != null) ? StringsKt.split(eventDatesString, new String[]{"-"}, false, 0) : EmptyList.INSTANCE;

        String action = intent != null ? intent.getAction() : null;
        if (Intrinsics.areEqual(action, flipAction)) {
            int appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);

            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                // A missing extra defaults to slot 0.
                int focusedIndex = intent.getIntExtra("FOCUSED_INDEX", 0);
                // A slot with no stored event behind it changes nothing.
                if (focusedIndex >= eventNames.size()) return;

                // Highlight the tapped slot and dim the others.
                IntProgression indices = (eventNames.size() >= 3) ? new IntRange(0, 2) : new IntRange(0, eventNames.size() - 1);
                // Three names and a tap on slot 1 give indices 0..2, with slot 1 solid and slots 0
                // and 2 dimmed.
                final int last = indices.getLast();

                if (indices.getFirst() <= last) {
                    for (int loopIndex = indices.getFirst(); ; ++loopIndex) {
                        int indexFrameWhite = (loopIndex == 0) ? R.id.frameWhite1 : ((loopIndex == 1) ? R.id.frameWhite2 : R.id.frameWhite3);
                        views.setInt(indexFrameWhite, "setBackgroundResource", loopIndex == focusedIndex ? R.drawable.shape_white_event : R.drawable.shape_white_event_opacity);

                        int indexFrameRed = (loopIndex == 0) ? R.id.frameRed1 : ((loopIndex == 1) ? R.id.frameRed2 : R.id.frameRed3);
                        views.setInt(indexFrameRed, "setBackgroundResource", loopIndex == focusedIndex ? R.drawable.shape_red_event : R.drawable.shape_red_event_opacity);

                        if (loopIndex == last) break;
                    }
                }

                // focusedIndex is below eventNames.size() here, but eventDates must hold as many
                // entries for this get to succeed.
                String eventName = eventNames.get(focusedIndex);
                String eventDate = eventDates.get(focusedIndex);

                views.setTextViewText(R.id.textEventNames, eventName);
                views.setTextViewTextSize(R.id.textEventNames, TypedValue.COMPLEX_UNIT_SP, 12f);
                views.setTextViewText(R.id.textEventDates, eventDate);
                views.setTextViewTextSize(R.id.textEventDates, TypedValue.COMPLEX_UNIT_SP, 12f);

                // Partial, so the flipper's child and the button intents that updateWidgets set stay.
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
            }
        }
    }

}

/*
 * Renders the business card widget: for each widget id it inflates the QR layout, wires a tap on
 * the container through WidgetClicks, and, when both image paths are stored in the given
 * preferences, decodes them from disk and shows them before pushing the views to the widget
 * manager.
 */
package com.rennovia.wing_dg_app;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import kotlin.jvm.internal.Intrinsics;

import eh.BaseWidgetProvider;
import eh.WidgetClicks;

public final class BusinessCardQRCodeWidgetProvider extends BaseWidgetProvider {
    @Override
    public final void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, SharedPreferences sharedPreferences) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.business_card_qrcode_layout);
            views.setOnClickPendingIntent(R.id.widget_container, WidgetClicks.pendingIntent(context, Uri.parse("BusinessCardWidget")));
            String singleWingDigitalLogo = sharedPreferences.getString("singleWingDigitalLogo", null);
            String businessCardQR = sharedPreferences.getString("businessCardQR", null);
            // Both stored paths are needed; if either is missing, neither image is set and the two
            // views keep the visibility the layout gives them.
            if (businessCardQR != null && singleWingDigitalLogo != null) {
                // The preference values are file paths read with BitmapFactory.decodeFile, which
                // yields null for a file it cannot decode.
                views.setImageViewBitmap(R.id.businessCardQR, BitmapFactory.decodeFile(businessCardQR));
                views.setImageViewBitmap(R.id.singleWingDigitalLogo, BitmapFactory.decodeFile(singleWingDigitalLogo));

                views.setViewVisibility(R.id.businessCardQR, View.VISIBLE);
                views.setViewVisibility(R.id.singleWingDigitalLogo, View.VISIBLE);
            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}

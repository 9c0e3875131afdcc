/*
 * Hosts the Flutter UI and, when the engine is configured, registers a method channel on its
 * binary messenger whose calls go to a MethodHandler built with this activity and a StorageHelper
 * on the application context.
 */
package com.rennovia.wing_dg_app;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import nh.FlutterHost;

import s2.StorageHelper;

import vg.MethodHandler;

public final class MainActivity extends FlutterHost {
    public final String channelName = "wing_digital_channel";

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);

        StorageHelper localStorageHelper = new StorageHelper(this.getApplicationContext());
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), channelName).setMethodCallHandler(new MethodHandler(this, localStorageHelper));
    }
}

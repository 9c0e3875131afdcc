/*
 * Dispatches each call on the app's method channel to StorageHelper by method name, reading the
 * key and value arguments from the call and answering through the Result once per call; any other
 * method name is answered with notImplemented. The Activity argument is only checked for null and
 * is never stored.
 */
package vg;

import android.app.Activity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

import s2.StorageHelper;

/**
 * Answers Dart's storage calls: "saveData" (key, value) and "getData" (key).
 */
public final class MethodHandler implements MethodChannel.MethodCallHandler {
    private final StorageHelper storageHelper;

    public MethodHandler(Activity activity, StorageHelper storageHelper) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(storageHelper, "storageHelper");
        this.storageHelper = storageHelper;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        if (Intrinsics.areEqual(call.method, "saveData")) {
            // A missing argument reaches saveData as null, and putString with a null value removes
            // that key instead of storing anything.
            storageHelper.saveData(call.argument("key"), call.argument("value"));
            result.success(null);
        } else if (Intrinsics.areEqual(call.method, "getData")) {
            result.success(storageHelper.getData(call.argument("key")));
        } else {
            result.notImplemented();
        }
    }
}

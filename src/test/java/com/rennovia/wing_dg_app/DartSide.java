/*
 * Hands a MethodCall to the handler registered under activity.channelName and returns what that
 * handler reported into this Result: the value on success, the error code on error, or
 * NOT_IMPLEMENTED. The messenger used here runs the handler inside invokeMethod, so answer is
 * filled before call returns. A null return can mean either success(null) or no reply at all.
 */
package com.rennovia.wing_dg_app;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Plays Dart's side of the app's channel: calls a method and gives back the app's answer.
 */
final class DartSide implements MethodChannel.Result {
    static final String NOT_IMPLEMENTED = "notImplemented";
    Object answer;

    @Override
    public void success(Object result) {
        answer = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        answer = errorCode;
    }

    @Override
    public void notImplemented() {
        answer = NOT_IMPLEMENTED;
    }

    static Object call(MainActivity activity, String method, Map<String, Object> arguments) {
        DartSide result = new DartSide();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().invokeMethod(activity.channelName, new MethodCall(method, arguments), result);
        return result.answer;
    }
}

/*
 * Writes the SDK's messages to the Android log under one tag, at info, debug or error level; each
 * call reads NativeAdManager's debugMode flag afresh, so a change to it applies from the next
 * message on.
 */
package com.valtevio.ad.ydadlib.poly.utils;

import android.util.Log;

import com.valtevio.ad.ydadlib.manager.NativeAdManager;

/**
 * The SDK's log; it writes only while debug mode (YunAdManager.setDebugMode) is on.
 */
public final class AdLogger {
    public static final String TAG = "YunAd";

    private AdLogger() {
    }

    private static boolean enabled() {
        return NativeAdManager.getInstance().debugMode;
    }

    public static void log(String message) {
        if (enabled())
            Log.i(TAG, message);
    }

    public static void logDebug(String message) {
        if (enabled())
            Log.d(TAG, message);
    }

    public static void logError(String message) {
        if (enabled())
            Log.e(TAG, message);
    }
}

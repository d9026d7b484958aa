package com.valtevio.ad.ydadlib.poly.utils;

import android.content.Context;

/**
 * The user id handed to the mediation SDK, and whether that SDK has been initialised in this
 * process.
 */
public final class SdkUserHelper {
    public static boolean initialized = false;

    private SdkUserHelper() {
    }

    public static String getUserId(Context context) {
        return AppInfo.getUuid(context);
    }
}

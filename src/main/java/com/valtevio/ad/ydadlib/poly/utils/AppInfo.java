/*
 * Static helpers that read device and app facts from the Android platform and keep two ids in the
 * app's private preferences file. init stores the application context, which the preference
 * methods fall back to when handed a null context; every other method needs a non-null context or
 * takes none. Lookups that can fail return an empty string or zero instead of throwing, and
 * getUserTag gives the same stored random id as getUuid.
 */
package com.valtevio.ad.ydadlib.poly.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * Device and app facts sent with the config request, and the ids kept in the app's preferences.
 */
public final class AppInfo {
    private static final String PREFS = "yun_ad";
    /**
     * Set only by init; until then, a null context reaching prefs ends in a NullPointerException.
     */
    private static Context appContext;

    private AppInfo() {
    }

    public static void init(Context context) {
        // The application context is kept, not the one passed in, so the static field does not
        // hold on to a shorter-lived context such as an Activity.
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context) {
        return (context != null ? context : appContext).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getOaid(Context context) {
        return prefs(context).getString("oaid", "");
    }

    public static void setOaid(Context context, String oaid) {
        prefs(context).edit().putString("oaid", oaid).apply();
    }

    /**
     * A random id made on first use and kept from then on.
     */
    public static synchronized String getUuid(Context context) {
        // Synchronized so that two first callers cannot each make and store a different id; apply
        // writes to disk later, but the preferences already return the new value to the next read.
        String uuid = prefs(context).getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs(context).edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getUserTag(Context context) {
        return getUuid(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // A missing package yields null, which getAppVersion turns into an empty string and
            // getVersionCode into zero.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * The Wi-Fi interface's hardware address, or an empty string where the system hides it.
     */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null)
                return "";
            StringBuilder mac = new StringBuilder();
            for (byte b : address)
                mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
            return mac.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getAvCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * "wifi", "mobile", "other", or "none" without a connection.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is not connected all count
        // as "none".
        if (info == null || !info.isConnected())
            return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return "wifi";
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }
}

package com.valtevio.ad.ydadlib.poly.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The device id (IMEI) used below Android Q. Where it cannot be read, deviceUniqueId is fifteen
 * zeros and fakeId, the app's stored random id, stands in for it.
 */
public final class DeviceIdHelper {
    private static DeviceIdHelper instance;
    private final Context context;
    public String deviceUniqueId;
    public String fakeId;

    private DeviceIdHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceIdHelper getInstance(Context context) {
        if (instance == null)
            instance = new DeviceIdHelper(context);
        return instance;
    }

    public void load() {
        String id = null;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = telephony == null ? null : telephony.getDeviceId();
        } catch (SecurityException e) {
            AdLogger.log("device id not readable: " + e);
        }
        deviceUniqueId = id == null || id.isEmpty() ? "000000000000000" : id;
        fakeId = AppInfo.getUuid(context);
    }
}

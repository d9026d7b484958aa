// Stand-in for the OAID device id library (not to be had): the library reads the OAID from the
// phone maker's id service, which this machine has none of, so every lookup reports an error (on
// the main thread).
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class DeviceID {
    private DeviceID() {
    }

    public static boolean supportedOAID(Context context) {
        return true;
    }

    public static void getOAID(Context context, IGetter getter) {
        new Handler(Looper.getMainLooper()).post(() -> getter.onOAIDGetError(new UnsupportedOperationException("no OAID service on this device")));
    }
}

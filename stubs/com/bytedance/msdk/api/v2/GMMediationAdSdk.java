// Stand-in for the mediation ad SDK (not to be had): initialisation and its ad config, which
// counts as loaded a moment (CONFIG_LOAD_MS) after initialize, on the main thread.
package com.bytedance.msdk.api.v2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class GMMediationAdSdk {
    public static final long CONFIG_LOAD_MS = 100;
    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();
    private static boolean configLoaded;

    private GMMediationAdSdk() {
    }

    public static void initialize(Context context, GMAdConfig adConfig) {
        configLoaded = false;
        new Handler(Looper.getMainLooper()).postDelayed(GMMediationAdSdk::onConfigLoaded, CONFIG_LOAD_MS);
    }

    private static void onConfigLoaded() {
        configLoaded = true;
        List<GMSettingConfigCallback> waiting = new ArrayList<>(callbacks);
        callbacks.clear();
        for (GMSettingConfigCallback callback : waiting)
            callback.configLoad();
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    /**
     * The callback is told once, when the config is loaded (at once if it already is).
     */
    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (!callbacks.contains(callback))
            callbacks.add(callback);
        if (configLoaded)
            new Handler(Looper.getMainLooper()).post(GMMediationAdSdk::onConfigLoaded);
    }

    public static void initUnityForBanner(Activity activity) {
    }
}

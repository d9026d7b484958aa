/*
 * Runnable that stores a manager, Activity, position id, timeout and three splash identifiers, and
 * on run passes them unchanged to the package-private YunAdManager.startSplash, so a splash start
 * can be queued as a task.
 */
package com.valtevio.ad.ydadlib.manager;

import android.app.Activity;

public final class SplashStartTask implements Runnable {
    final Activity activity;
    final String positionId;
    final int maxTimeout;
    final String codeId;
    final String apiKey;
    final String appId;
    final YunAdManager yunAdManager;

    public SplashStartTask(YunAdManager yunAdManager, Activity activity, String positionId, int maxTimeout, String codeId, String apiKey, String appId) {
        this.yunAdManager = yunAdManager;
        this.activity = activity;
        this.positionId = positionId;
        this.maxTimeout = maxTimeout;
        this.codeId = codeId;
        this.apiKey = apiKey;
        this.appId = appId;
    }

    @Override
    public void run() {
        // startSplash returns silently when the Activity or the loaded config is missing.
        yunAdManager.startSplash(activity, positionId, maxTimeout, codeId, apiKey, appId);
    }
}

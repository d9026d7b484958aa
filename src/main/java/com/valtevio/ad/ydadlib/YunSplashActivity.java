/*
 * Shows one splash ad in its own activity. startSplashActivity stores the listener and config in
 * static fields and passes the position and code ids as Intent extras. onCreate then resolves the
 * code id, registers the show, click, skip and dismiss callbacks, loads the ad and shows it in the
 * container once it has loaded. A show is counted in the config for the position, and a skip, a
 * dismiss or a load failure each finishes the activity.
 */
package com.valtevio.ad.ydadlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.valtevio.ad.ydadlib.network.AdConfig;
import com.valtevio.ad.ydadlib.poly.utils.AdCodeStore;
import com.valtevio.ad.ydadlib.poly.utils.AdLogger;

/**
 * Full-screen splash: loads the splash ad for the position (the given code id, else the position's
 * splash code), shows it, reports to the listener and finishes once it is skipped, over or fails.
 */
public class YunSplashActivity extends Activity {
    private static final String EXTRA_POSITION_ID = "position_id";
    private static final String EXTRA_CODE_ID = "code_id";
    /** The listener and config of the splash being started; an Intent cannot carry them. */
    private static OnSplashAdListener listener;
    private static AdConfig adConfig;
    private GMSplashAd splashAd;

    /**
     * The static fields are set before startActivity, so they already hold values when onCreate
     * runs; a later call replaces them for any splash created after it.
     */
    public static void startSplashActivity(Activity activity, AdConfig config, String positionId, int maxTimeout, String codeId, String apiKey, String appId, OnSplashAdListener splashListener) {
        adConfig = config;
        listener = splashListener;
        Intent intent = new Intent(activity, YunSplashActivity.class);
        intent.putExtra(EXTRA_POSITION_ID, positionId);
        intent.putExtra(EXTRA_CODE_ID, codeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yun_splash_activity);
        final ViewGroup container = findViewById(R.id.yun_splash_container);
        final String positionId = getIntent().getStringExtra(EXTRA_POSITION_ID);
        // The listener is copied when the activity is created, so this splash reports to the
        // listener it was started with even if a later start replaces the static field.
        final OnSplashAdListener splashListener = listener;
        String codeId = getIntent().getStringExtra(EXTRA_CODE_ID);
        // An empty or missing extra falls back to the latest splash code (type 1) stored for the
        // position, which is null if none was stored.
        if (TextUtils.isEmpty(codeId))
            codeId = AdCodeStore.getInstance().getCode(1, positionId);
        AdLogger.log("splash code id:" + codeId);
        splashAd = new GMSplashAd(this, codeId);
        splashAd.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdShow() {
                // Recording the show here makes AdConfig.isDisplayAd refuse this position until
                // its interval has passed, or once it reaches its show cap; without a config
                // nothing is counted.
                if (adConfig != null) {
                    adConfig.updateCurrentShowCount(positionId);
                    adConfig.updateLastDisplayTime(positionId);
                }
                if (splashListener != null)
                    splashListener.onAdShow();
            }

            @Override
            public void onAdClicked() {
                if (splashListener != null)
                    splashListener.onAdClicked();
            }

            @Override
            public void onAdSkip() {
                if (splashListener != null)
                    splashListener.onAdSkip();
                // Finishing after the listener call closes the splash, and onDestroy then releases
                // the ad.
                finish();
            }

            @Override
            public void onAdDismiss() {
                if (splashListener != null)
                    splashListener.onAdDissmiss();
                finish();
            }
        });
        splashAd.loadAd(new GMAdSlotSplash.Builder().build(), new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
                // showAd runs only after a successful load; the container comes from the layout
                // set above, so setContentView has to come first.
                splashAd.showAd(container);
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                AdLogger.log("splash load fail:" + adError);
                if (splashListener != null)
                    splashListener.onError(adError.code, adError.message);
                // A load failure still passes its code and message to the listener and closes the
                // activity, so no empty splash screen stays open.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This releases the ad on every path that finishes the activity; splashAd is assigned in
        // onCreate before any of those paths can run.
        splashAd.destroy();
        super.onDestroy();
    }
}

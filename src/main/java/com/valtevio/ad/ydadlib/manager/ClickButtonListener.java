package com.valtevio.ad.ydadlib.manager;

import android.app.Activity;
import android.view.View;

/**
 * The click button under a shown ad acts as a click on the ad itself, so the SDK reports it to
 * ExpressAdListener.onAdClick.
 */
final class ClickButtonListener implements View.OnClickListener {
    final NativeAdManager manager;

    final Activity activity;

    final NativeAdManager.CachedAd cachedAd;

    ClickButtonListener(NativeAdManager manager, Activity activity, NativeAdManager.CachedAd cachedAd) {
        this.manager = manager;
        this.activity = activity;
        this.cachedAd = cachedAd;
    }

    @Override
    public final void onClick(View view) {
        View adView = this.cachedAd.nativeAd != null ? this.cachedAd.nativeAd.getExpressView() : null;
        if (adView != null) {
            adView.performClick();
        }
    }
}

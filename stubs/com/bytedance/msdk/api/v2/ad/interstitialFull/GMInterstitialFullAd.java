// Stand-in for the mediation ad SDK (not to be had): an interstitial-full ad, shown full screen;
// its video counts as complete when it is closed.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd extends GMBaseAd {
    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        load(() -> {
            callback.onInterstitialFullAdLoad();
            callback.onInterstitialFullCached();
        }, callback::onInterstitialFullLoadFail);
    }

    public void showAd(Activity activity) {
        if (!showFull(activity, () -> listener.onInterstitialFullShow(), () -> listener.onInterstitialFullClick(), () -> {
            listener.onVideoComplete();
            listener.onInterstitialFullClosed();
        }))
            listener.onInterstitialFullShowFail(new AdError(ERROR_NOT_READY, "ad is not ready"));
    }
}

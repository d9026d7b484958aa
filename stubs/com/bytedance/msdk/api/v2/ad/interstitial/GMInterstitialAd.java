// Stand-in for the mediation ad SDK (not to be had): an interstitial, shown full screen.
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class GMInterstitialAd extends GMBaseAd {
    private GMInterstitialAdListener listener;

    public GMInterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotInterstitial slot, GMInterstitialAdLoadCallback callback) {
        // loadAd ignores its slot in this stub, unlike the SDK, which requests the ad by the
        // slot's settings.
        load(callback::onInterstitialLoad, callback::onInterstitialLoadFail);
    }

    public void showAd(Activity activity) {
        if (!showFull(activity, () -> listener.onInterstitialShow(), () -> listener.onInterstitialAdClick(),
                () -> listener.onInterstitialClosed()))
            listener.onInterstitialShowFail(new AdError(ERROR_NOT_READY, "ad is not ready"));
    }
}

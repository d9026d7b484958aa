// Stand-in for the mediation ad SDK (not to be had): an interstitial's events.
package com.bytedance.msdk.api.v2.ad.interstitial;

import com.bytedance.msdk.api.AdError;

public interface GMInterstitialAdListener {
    void onInterstitialAdClick();

    void onInterstitialShow();

    void onInterstitialShowFail(AdError adError);

    void onInterstitialClosed();

    void onAdLeftApplication();

    void onAdOpened();
}

// Stand-in for the mediation ad SDK (not to be had): a splash ad's events.
package com.bytedance.msdk.api.v2.ad.splash;

public interface GMSplashAdListener {
    void onAdShow();

    void onAdClicked();

    void onAdSkip();

    void onAdDismiss();
}

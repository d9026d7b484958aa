// Stand-in for the mediation ad SDK (not to be had): a banner's events.
package com.bytedance.msdk.api.v2.ad.banner;

import com.bytedance.msdk.api.AdError;

public interface GMBannerAdListener {
    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();

    void onAdShow();

    void onAdShowFail(AdError adError);

    void onAdClicked();
}

package com.valtevio.ad.ydadlib;

/**
 * Banner events. onAdDissmiss also reports a banner that may not be shown.
 */
public interface OnBannerAdListener {
    void onAdLoaded();

    void onAdShow();

    void onAdClicked();

    void onAdDissmiss();

    void onError(int code, String message);
}

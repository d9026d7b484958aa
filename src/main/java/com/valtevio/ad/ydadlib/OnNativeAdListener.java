package com.valtevio.ad.ydadlib;

/**
 * Native ad events. A failed load is reported through onAdFailed, other refusals through onError.
 */
public interface OnNativeAdListener {
    void onAdLoaded();

    void onAdFailed(String message, int code);

    void onAdShow();

    void onAdClicked();

    void onAdDissmiss();

    void onError(int code, String message);
}

package com.valtevio.ad.ydadlib;

/**
 * Splash events. onAdSkip also reports a splash that may not be shown.
 */
public interface OnSplashAdListener {
    void onAdShow();

    void onAdClicked();

    void onAdSkip();

    void onAdDissmiss();

    void onError(int code, String message);
}

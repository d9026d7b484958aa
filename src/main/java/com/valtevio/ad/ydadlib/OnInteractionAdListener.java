/*
 * Callbacks for one interstitial: loaded, shown, clicked, dismissed, or failed with code and
 * message.
 */
package com.valtevio.ad.ydadlib;

/**
 * Interstitial events.
 */
public interface OnInteractionAdListener {
    void onAdLoaded();

    void onAdShow();

    void onAdClicked();

    void onAdDissmiss();

    void onError(int code, String message);
}

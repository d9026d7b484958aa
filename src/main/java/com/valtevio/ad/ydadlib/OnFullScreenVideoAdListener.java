/*
 * Callbacks for one full-screen video ad: caching, showing, a bar click, a skip or completion,
 * closing, or an error with code and message.
 */
package com.valtevio.ad.ydadlib;

/**
 * Full-screen video and interstitial-full events.
 */
public interface OnFullScreenVideoAdListener {
    void onAdVideoCache();

    void onFullScreenAdShow();

    void onFullScreenAdVideoBarClick();

    void onFullScreenAdClose();

    void onFullScreenAdVideoComplete();

    void onFullScreenAdSkippedVideo();

    void onError(int code, String message);
}

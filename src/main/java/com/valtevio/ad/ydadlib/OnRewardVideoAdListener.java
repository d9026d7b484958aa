package com.valtevio.ad.ydadlib;

/**
 * Reward video events. onVideoComplete reports a verified reward.
 */
public interface OnRewardVideoAdListener {
    void onAdVideoCache();

    void onAdShow();

    void onAdVideoClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onSkippedVideo();

    void onError(int code, String message);
}

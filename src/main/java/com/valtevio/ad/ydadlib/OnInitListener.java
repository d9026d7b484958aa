package com.valtevio.ad.ydadlib;

/**
 * Result of YunAdManager.initSDK: the config arrived and the position codes are stored, or the
 * config request failed.
 */
public interface OnInitListener {
    void onSuccess();

    void onFailure();
}

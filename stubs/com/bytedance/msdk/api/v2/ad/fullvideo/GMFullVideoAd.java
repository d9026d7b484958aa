// Stand-in for the mediation ad SDK (not to be had): a full-screen video, shown full screen; its
// video counts as complete when it is closed.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public class GMFullVideoAd extends GMBaseAd {
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotFullVideo slot, GMFullVideoAdLoadCallback callback) {
        load(() -> {
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        }, callback::onFullVideoLoadFail);
    }

    public void showFullAd(Activity activity) {
        if (!showFull(activity, () -> listener.onFullVideoAdShow(), () -> listener.onFullVideoAdClick(), () -> {
            listener.onVideoComplete();
            listener.onFullVideoAdClosed();
        }))
            listener.onFullVideoAdShowFail(new AdError(ERROR_NOT_READY, "ad is not ready"));
    }
}

// Stand-in for the mediation ad SDK (not to be had): a reward video, shown full screen; closing
// it counts as watching it to the end, which earns the slot's reward.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd extends GMBaseAd {
    private GMRewardedAdListener listener;
    private GMAdSlotRewardVideo slot;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        this.slot = slot;
        load(() -> {
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        }, callback::onRewardVideoLoadFail);
    }

    public void showRewardAd(Activity activity) {
        if (!showFull(activity, () -> listener.onRewardedAdShow(), () -> listener.onRewardClick(), () -> {
            listener.onVideoComplete();
            listener.onRewardVerify(new RewardItem(slot.rewardName, slot.rewardAmount));
            listener.onRewardedAdClosed();
        }))
            listener.onRewardedAdShowFail(new AdError(ERROR_NOT_READY, "ad is not ready"));
    }
}

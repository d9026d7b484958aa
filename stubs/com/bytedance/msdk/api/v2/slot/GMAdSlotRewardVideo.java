// Stand-in for the mediation ad SDK (not to be had): the slot a reward video is loaded for; the
// reward it names is what a watched video earns.
package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

public class GMAdSlotRewardVideo extends GMAdSlotBase {
    public String rewardName;
    public int rewardAmount;

    public static class Builder extends GMAdSlotBase.Builder<GMAdSlotRewardVideo, Builder> {
        public Builder() {
            super(new GMAdSlotRewardVideo());
        }

        public Builder setRewardName(String name) {
            slot.rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            slot.rewardAmount = amount;
            return this;
        }

        public Builder setCustomData(Map<String, Object> customData) {
            return this;
        }

        public Builder setUseSurfaceView(boolean use) {
            return this;
        }
    }
}

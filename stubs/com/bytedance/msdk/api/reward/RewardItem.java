// Stand-in for the mediation ad SDK (not to be had): the reward a watched reward video earns.
package com.bytedance.msdk.api.reward;

public class RewardItem {
    public final String rewardName;
    public final int amount;

    public RewardItem(String rewardName, int amount) {
        this.rewardName = rewardName;
        this.amount = amount;
    }
}

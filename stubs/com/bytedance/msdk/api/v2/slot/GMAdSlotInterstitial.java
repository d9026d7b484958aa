// Stand-in for the mediation ad SDK (not to be had): the slot an interstitial ad is loaded for.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitial extends GMAdSlotBase {
    public static class Builder extends GMAdSlotBase.Builder<GMAdSlotInterstitial, Builder> {
        public Builder() {
            super(new GMAdSlotInterstitial());
        }
    }
}

// Stand-in for the mediation ad SDK (not to be had): the slot an interstitial-full ad is loaded for.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitialFull extends GMAdSlotBase {
    public static class Builder extends GMAdSlotBase.Builder<GMAdSlotInterstitialFull, Builder> {
        public Builder() {
            super(new GMAdSlotInterstitialFull());
        }
    }
}

// Stand-in for the mediation ad SDK (not to be had): the slot a splash ad is loaded for.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash extends GMAdSlotBase {
    public static class Builder extends GMAdSlotBase.Builder<GMAdSlotSplash, Builder> {
        public Builder() {
            super(new GMAdSlotSplash());
        }
    }
}

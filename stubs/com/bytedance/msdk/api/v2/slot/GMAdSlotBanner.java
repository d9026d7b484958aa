// Stand-in for the mediation ad SDK (not to be had): the slot a banner is loaded for.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBanner extends GMAdSlotBase {
    public static class Builder extends GMAdSlotBase.Builder<GMAdSlotBanner, Builder> {
        public Builder() {
            super(new GMAdSlotBanner());
        }

        public Builder setAllowShowCloseBtn(boolean allow) {
            return this;
        }

        public Builder setRefreshTime(int seconds) {
            return this;
        }

        public Builder setBannerSize(int size) {
            return this;
        }
    }
}

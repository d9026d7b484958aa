// Stand-in for the mediation ad SDK (not to be had): a native ad request (size in dp, ad count).
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdmobNativeAdOptions;

public final class GMAdSlotNative {
    public final int width;
    public final int height;
    public final int adCount;

    GMAdSlotNative(Builder builder) {
        width = builder.width;
        height = builder.height;
        adCount = builder.adCount;
    }

    public static final class Builder {
        private int width;
        private int height;
        private int adCount = 1;

        /**
         * This builder and the two after it drop the network options and the style type, unlike
         * the SDK's builder, which keeps them for the request.
         */
        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return this;
        }

        public Builder setAdmobNativeAdOptions(GMAdmobNativeAdOptions options) {
            return this;
        }

        public Builder setAdStyleType(int type) {
            return this;
        }

        public Builder setAdCount(int count) {
            adCount = count;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public GMAdSlotNative build() {
            return new GMAdSlotNative(this);
        }
    }
}

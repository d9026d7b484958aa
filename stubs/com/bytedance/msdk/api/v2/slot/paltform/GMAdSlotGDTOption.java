// Stand-in for the mediation ad SDK (not to be had): options for one ad network's slots.
package com.bytedance.msdk.api.v2.slot.paltform;

import android.widget.FrameLayout;

public final class GMAdSlotGDTOption {
    public final FrameLayout.LayoutParams nativeAdLogoParams;

    GMAdSlotGDTOption(FrameLayout.LayoutParams nativeAdLogoParams) {
        this.nativeAdLogoParams = nativeAdLogoParams;
    }

    public static final class Builder {
        private FrameLayout.LayoutParams nativeAdLogoParams;

        public Builder setNativeAdLogoParams(FrameLayout.LayoutParams params) {
            nativeAdLogoParams = params;
            return this;
        }

        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption(nativeAdLogoParams);
        }
    }
}

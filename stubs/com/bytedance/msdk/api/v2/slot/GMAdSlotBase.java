// Stand-in for the mediation ad SDK (not to be had): what every ad slot's builder takes. The
// stand-in serves one placeholder for any size or network option, so these are not kept.
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

public abstract class GMAdSlotBase {
    public abstract static class Builder<S extends GMAdSlotBase, B extends Builder<S, B>> {
        protected final S slot;

        protected Builder(S slot) {
            this.slot = slot;
        }

        @SuppressWarnings("unchecked")
        protected B self() {
            return (B) this;
        }

        public B setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            return self();
        }

        public B setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return self();
        }

        public B setImageAdSize(int width, int height) {
            return self();
        }

        public B setVolume(float volume) {
            return self();
        }

        public B setMuted(boolean muted) {
            return self();
        }

        public B setUserID(String userId) {
            return self();
        }

        public B setOrientation(int orientation) {
            return self();
        }

        public S build() {
            return slot;
        }
    }
}

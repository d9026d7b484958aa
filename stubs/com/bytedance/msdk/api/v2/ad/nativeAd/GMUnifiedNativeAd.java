// Stand-in for the mediation ad SDK (not to be had): loads native ads for one code id. The result
// comes on the main thread: the slot's count of express ads, or a failure when the code id is
// empty.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public final class GMUnifiedNativeAd {
    private final Activity activity;
    private final String codeId;
    private final List<GMNativeAd> ads = new ArrayList<>();

    public GMUnifiedNativeAd(Activity activity, String codeId) {
        this.activity = activity;
        this.codeId = codeId;
    }

    public void loadAd(final GMAdSlotNative slot, final GMNativeAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(codeId)) {
                    callback.onAdLoadedFail(new AdError(-1, "code id is empty"));
                    return;
                }
                List<GMNativeAd> loaded = new ArrayList<>();
                for (int i = 0; i < slot.adCount; i++) {
                    loaded.add(new GMNativeAd(activity, codeId, slot.width, slot.height));
                }
                ads.addAll(loaded);
                callback.onAdLoaded(loaded);
            }
        });
    }

    public void destroy() {
        for (GMNativeAd ad : ads) {
            ad.destroy();
        }
        ads.clear();
    }
}

/*
 * Reacts to the dislike dialog of a loaded native ad. Cancel, refuse and show events are only
 * logged. Choosing a reason hides the ad: it empties the container slot, detaches the overlay,
 * moves the position's ad from loadedAds to cachedAds, and tells the listener the ad was
 * dismissed.
 */
package com.valtevio.ad.ydadlib.manager;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.valtevio.ad.ydadlib.OnNativeAdListener;
import com.valtevio.ad.ydadlib.R;
import com.valtevio.ad.ydadlib.poly.utils.AdLogger;

final class DislikeCallback implements GMDislikeCallback {
    final Activity activity;

    final String position;

    final OnNativeAdListener listener;

    final NativeAdManager manager;

    DislikeCallback(NativeAdManager manager, Activity activity, String position, OnNativeAdListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.position = position;
        this.listener = listener;
    }

    @Override
    public final void onCancel() {
        AdLogger.log("native ad dislike onCancel");
    }

    @Override
    public final void onRefuse() {
        AdLogger.log("native ad dislike onRefuse");
    }

    @Override
    public final void onSelected(int index, String reason) {
        // index and reason come from the SDK's dislike dialog and are only logged.
        AdLogger.log("native ad dislike selected index:" + index + " clicked:" + reason);
        FrameLayout layout;
        if (this.manager.containerView != null) {
            layout = this.manager.containerView.findViewById(R.id.yun_native_ad_container_layout_container);
            layout.removeAllViews();
        }

        if (this.manager.overlayLayout != null) {
            this.manager.overlayLayout.removeAllViews();
            if (this.manager.overlayLayout.getParent() != null) {
                ((ViewGroup) this.manager.overlayLayout.getParent()).removeView(this.manager.overlayLayout);
            }
        }

        // The ad is parked in cachedAds rather than destroyed. It stays there until
        // releaseCachedAds runs, and from now on showNativeAd reports "No ads" for this position.
        if (this.manager.loadedAds != null) {
            NativeAdManager.CachedAd cachedAd = this.manager.loadedAds.remove(this.position);
            if (cachedAd != null) {
                this.manager.cachedAds.put(this.position, cachedAd);
            }
        }

        if (this.listener != null) {
            this.listener.onAdDissmiss();
        }

    }

    @Override
    public final void onShow() {
        AdLogger.log("native ad dislike onShow");
    }
}

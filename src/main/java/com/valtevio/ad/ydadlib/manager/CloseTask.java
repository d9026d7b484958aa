/*
 * Takes the native ad off screen and frees the ads that are no longer shown. It empties the ad
 * slot in the manager's container, detaches the overlay from its parent, and moves the last shown
 * ad from loadedAds to cachedAds. It then destroys everything in cachedAds.
 */
package com.valtevio.ad.ydadlib.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtevio.ad.ydadlib.R;

final class CloseTask implements Runnable {
    final Activity activity;

    final NativeAdManager manager;

    CloseTask(NativeAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void run() {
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

        // lastPosition is set only by ExpressAdListener.onAdShow. If no ad has been shown, it is
        // null or empty and only the release below runs.
        if (!TextUtils.isEmpty(this.manager.lastPosition)) {
            String position = this.manager.lastPosition;
            if (this.manager.loadedAds != null) {
                NativeAdManager.CachedAd cachedAd = this.manager.loadedAds.remove(position);
                if (cachedAd != null) {
                    this.manager.cachedAds.put(position, cachedAd);
                }
            }
        }

        // This runs after the move above, so the ad just closed is destroyed in the same pass.
        this.manager.releaseCachedAds();
    }
}

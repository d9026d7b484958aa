/*
 * Handles the render, show and click events of one loaded native ad. A successful render puts the
 * express view into the builder's container, stores the ad as a CachedAd in loadedAds under its
 * position, and, with showOnLoad set, shows it at once through showNativeAd. Showing bumps
 * YunAdManager's counters for the position and records it as lastPosition for CloseTask. A click
 * takes the ad off screen and parks it in cachedAds. The manager's loading flag is set on render
 * and cleared on show or render failure.
 */
package com.valtevio.ad.ydadlib.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.valtevio.ad.ydadlib.OnNativeAdListener;
import com.valtevio.ad.ydadlib.R;
import com.valtevio.ad.ydadlib.poly.utils.AdLogger;

final class ExpressAdListener implements GMNativeExpressAdListener {
    final GMNativeAd nativeAd;

    final String position;

    final Activity activity;

    final GMUnifiedNativeAd unifiedAd;

    final boolean hasClickButton;

    /**
     * Created in NativeLoadCallback, which also stores the close and dislike handlers on it. Its
     * adContainer receives the express view here, and its adView is what showNativeAd displays.
     */
    final AdViewBuilder adBuilder;

    final NativeAdManager manager;

    final FrameLayout.LayoutParams layoutParams;

    final OnNativeAdListener listener;

    final boolean showOnLoad;

    ExpressAdListener(NativeAdManager manager, OnNativeAdListener listener, Activity activity, AdViewBuilder adBuilder, GMNativeAd nativeAd, GMUnifiedNativeAd unifiedAd, String position, boolean hasClickButton, FrameLayout.LayoutParams layoutParams, boolean showOnLoad) {
        this.manager = manager;
        this.listener = listener;
        this.activity = activity;
        this.adBuilder = adBuilder;
        this.nativeAd = nativeAd;
        this.unifiedAd = unifiedAd;
        this.position = position;
        this.hasClickButton = hasClickButton;
        this.layoutParams = layoutParams;
        this.showOnLoad = showOnLoad;
    }

    @Override
    public final void onAdClick() {
        AdLogger.log("onAdClick");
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

        // A click removes the ad the same way a dislike does. The ad is kept for releaseCachedAds
        // rather than destroyed here.
        if (this.manager.loadedAds != null) {
            NativeAdManager.CachedAd cachedAd = this.manager.loadedAds.remove(this.position);
            if (cachedAd != null) {
                this.manager.cachedAds.put(this.position, cachedAd);
            }
        }

        if (this.listener != null) {
            this.listener.onAdClicked();
        }

    }

    @Override
    public final void onAdShow() {
        AdLogger.log("onAdShow");
        YunAdManager.getInstance().incrementShowCount(this.position);
        YunAdManager.getInstance().markDisplayed(this.position);
        this.manager.loading = false;
        // CloseTask reads this to know which position's ad to retire.
        this.manager.lastPosition = this.position;
        if (this.listener != null) {
            this.listener.onAdShow();
        }

    }

    @Override
    public final void onRenderFail(View view, String message, int code) {
        AdLogger.log("native ad dislike onRenderFail msg:" + message + "  code:" + code);
        if (this.listener != null) {
            this.listener.onError(code, message);
        }

        this.manager.loading = false;
    }

    @Override
    public final void onRenderSuccess(float renderWidth, float renderHeight) {
        AdLogger.log("onRenderSuccess width:" + renderWidth + " height:" + renderHeight);
        this.manager.loading = true;
        int width;
        int height;
        // 宽高为 -1/-2 时直接作为 MATCH_PARENT/WRAP_CONTENT 使用
        if (renderWidth == FrameLayout.LayoutParams.MATCH_PARENT && renderHeight == FrameLayout.LayoutParams.WRAP_CONTENT) {
            width = FrameLayout.LayoutParams.MATCH_PARENT;
            height = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
            // Any other size is taken as dp and converted. For example, 300 by 200 at density 2
            // becomes 600 by 400 px.
            width = NativeAdManager.dpToPx(this.activity, renderWidth);
            height = NativeAdManager.dpToPx(this.activity, renderHeight);
        }

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(width, height);
        View expressView = this.nativeAd.getExpressView();
        AdLogger.log("addAdView");
        // Clearing first means the container holds only this express view, even if a render is
        // reported again.
        this.adBuilder.adContainer.removeAllViews();
        this.adBuilder.adContainer.addView(expressView, adParams);
        NativeAdManager.CachedAd cachedAd = new NativeAdManager.CachedAd();
        cachedAd.builder = this.adBuilder;
        cachedAd.unifiedAd = this.unifiedAd;
        cachedAd.nativeAd = this.nativeAd;
        cachedAd.position = this.position;
        cachedAd.width = width;
        cachedAd.height = height;
        cachedAd.hasClickButton = this.hasClickButton;
        cachedAd.layoutParams = this.layoutParams;
        // A second render for the same position replaces the earlier entry in the map. The
        // replaced entry is not destroyed here.
        this.manager.loadedAds.put(this.position, cachedAd);
        if (this.listener != null) {
            this.listener.onAdLoaded();
        }

        // This runs after onAdLoaded, so the listener hears about the load before the show starts.
        if (this.showOnLoad) {
            this.manager.showNativeAd(this.activity, this.position, this.hasClickButton, this.listener);
        }
    }
}

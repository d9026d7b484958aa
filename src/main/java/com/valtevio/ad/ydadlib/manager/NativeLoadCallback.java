/*
 * Receives the mediation SDK's answer to a native ad request. On success it takes the last ad in
 * the returned list and creates an AdViewBuilder holding close, dislike and express handlers for
 * it. It then builds the ad view: express ads are rendered by the builder, while other ads get a
 * layout inflated according to their image mode. The loadedAds entry is created later by
 * ExpressAdListener.onRenderSuccess, not here. A null or empty list and a load error are both
 * reported through the listener's onAdFailed.
 */
package com.valtevio.ad.ydadlib.manager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.valtevio.ad.ydadlib.OnNativeAdListener;
import com.valtevio.ad.ydadlib.R;
import com.valtevio.ad.ydadlib.poly.utils.AdLogger;

import java.util.Iterator;
import java.util.List;

final class NativeLoadCallback implements GMNativeAdLoadCallback {
    final Activity activity;

    final NativeAdManager manager;

    final String position;

    final boolean hasClickButton;

    final GMUnifiedNativeAd unifiedAd;

    final FrameLayout.LayoutParams layoutParams;

    final OnNativeAdListener listener;

    /**
     * Passed on to ExpressAdListener, which shows the ad right after it renders when this is true.
     */
    final boolean showOnLoad;

    NativeLoadCallback(NativeAdManager manager, OnNativeAdListener listener, Activity activity, String position, FrameLayout.LayoutParams layoutParams, GMUnifiedNativeAd unifiedAd, boolean hasClickButton, boolean showOnLoad) {
        this.manager = manager;
        this.listener = listener;
        this.activity = activity;
        this.position = position;
        this.layoutParams = layoutParams;
        this.unifiedAd = unifiedAd;
        this.hasClickButton = hasClickButton;
        this.showOnLoad = showOnLoad;
    }

    @Override
    public final void onAdLoaded(List<GMNativeAd> ads) {
        AdLogger.log("native ad loaded ");
        // A null list and an empty list are both reported as "no ads" with code -1. The manager's
        // loading flag is left unchanged in both cases.
        if (ads != null) {
            if (!ads.isEmpty()) {
                GMNativeAd lastAd = null;

                GMNativeAd currentAd;
                // The loop logs each ad's network data and leaves lastAd pointing at the final
                // element. With three ads, only the third is used.
                for (Iterator<GMNativeAd> iterator = ads.iterator(); iterator.hasNext();
                     lastAd = currentAd) {
                    currentAd = iterator.next();
                    AdLogger.log("native ad loaded adNetworkPlatformId: " + currentAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + currentAd.getAdNetworkRitId() + "   preEcpm: " + currentAd.getPreEcpm());
                }

                if (lastAd != null) {
                    AdViewBuilder builder = new AdViewBuilder(this.activity);
                    // The handlers are attached to the builder before any view is built from it.
                    builder.closeListener = new CloseListener(this.manager);
                    builder.dislikeCallback = new DislikeCallback(this.manager, this.activity, this.position, this.listener);
                    builder.expressAdListener = new ExpressAdListener(this.manager, this.listener, this.activity, builder, lastAd, this.unifiedAd, this.position, this.hasClickButton, this.layoutParams, this.showOnLoad);
                    boolean expressAd = lastAd.isExpressAd();
                    AdLogger.log("is express ad:" + expressAd);
                    View adView = null;
                    if (expressAd) {
                        adView = builder.renderExpressView(lastAd);
                    } else {
                        // The image mode selects the layout: 2 small picture, 3 large picture, 4
                        // group picture, 5 and 15 large video, and 16 vertical picture. Any other
                        // mode leaves adView null.
                        switch(lastAd.getAdImageMode()) {
                            case 2:
                                adView = LayoutInflater.from(builder.activity).inflate(R.layout.yun_native_ad_small_pic, null);
                                break;
                            case 3:
                                adView = LayoutInflater.from(builder.activity).inflate(R.layout.yun_native_ad_large_pic, null);
                                break;
                            case 4:
                                adView = LayoutInflater.from(builder.activity).inflate(R.layout.yun_native_ad_group_pic, null);
                                break;
                            case 5:
                            case 15:
                                adView = LayoutInflater.from(builder.activity).inflate(R.layout.yun_native_ad_large_video, null);
                                break;
                            case 16:
                                adView = LayoutInflater.from(builder.activity).inflate(R.layout.yun_native_ad_vertical_pic, null);
                        }
                    }

                    // This is the view showNativeAd later adds to the container slot.
                    builder.adView = adView;
                    AdLogger.log("render ad view:" + builder.adView);
                }

            } else {
                if (this.listener != null) {
                    this.listener.onAdFailed("no ads", -1);
                }

            }
        } else {
            if (this.listener != null) {
                this.listener.onAdFailed("no ads", -1);
            }

        }
    }

    @Override
    public final void onAdLoadedFail(AdError error) {
        AdLogger.log("load native ad error : " + error.code + ", " + error.message);
        // Unlike an empty result, a load error clears the manager's loading flag before the
        // listener is told.
        this.manager.loading = false;
        if (this.listener != null) {
            this.listener.onAdFailed(error.message, error.code);
        }

    }
}

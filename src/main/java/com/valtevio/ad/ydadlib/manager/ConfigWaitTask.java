/*
 * Starts a native ad load for one position once the mediation SDK's config is ready. If the config
 * is already loaded, it asks YunAdManager whether the position may show an ad. On the first use it
 * builds the manager's shared overlay and container. It then sizes the slot from PolySDK's native
 * ad config and requests one ad with a NativeLoadCallback. Otherwise it registers a
 * ConfigLoadCallback that repeats these steps when the config arrives. The overlay and container
 * made here are the ones showNativeAd and the close, click and dislike handlers later work on.
 */
package com.valtevio.ad.ydadlib.manager;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.valtevio.ad.ydadlib.OnNativeAdListener;
import com.valtevio.ad.ydadlib.PolySDK;
import com.valtevio.ad.ydadlib.R;
import com.valtevio.ad.ydadlib.poly.utils.AdCodeStore;
import com.valtevio.ad.ydadlib.poly.utils.AdLogger;

final class ConfigWaitTask implements Runnable {
    final Activity activity;

    final NativeAdManager manager;

    final String position;

    final boolean hasClickButton;

    final FrameLayout.LayoutParams layoutParams;

    final OnNativeAdListener listener;

    /**
     * When true, ExpressAdListener calls showNativeAd as soon as the ad has rendered.
     */
    final boolean showOnLoad;

    ConfigWaitTask(NativeAdManager manager, Activity activity, String position, FrameLayout.LayoutParams layoutParams, boolean hasClickButton, boolean showOnLoad, OnNativeAdListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.position = position;
        this.layoutParams = layoutParams;
        this.hasClickButton = hasClickButton;
        this.showOnLoad = showOnLoad;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (GMMediationAdSdk.configLoadSuccess()) {
            AdLogger.log("load native ad 当前config配置存在，直接加载广告");
            AdLogger.log("loadNativeAd");
            // A closed position is reported as error -2, and no load is started.
            if (!YunAdManager.getInstance().isAdDisplayable(this.position)) {
                if (this.listener != null) {
                    this.listener.onError(-2, "position closed");
                }
            } else {
                // The overlay and the inflated container are created together and only once per
                // manager; later loads reuse them. Because this runs before any ad can reach
                // loadedAds, showNativeAd finds both already set.
                if (this.manager.overlayLayout == null) {
                    this.manager.overlayLayout = new FrameLayout(this.activity.getApplicationContext());
                    this.manager.overlayLayout.setVisibility(View.VISIBLE);
                    this.manager.overlayLayout.setBackgroundColor(Color.TRANSPARENT);
                    // With touchPassThrough on, the overlay gets no touch listener here.
                    if (!this.manager.touchPassThrough)
                        this.manager.overlayLayout.setOnTouchListener(new DefaultTouchListener(this.manager));
                    FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    overlayParams.gravity = Gravity.CENTER;
                    this.manager.overlayLayout.setLayoutParams(overlayParams);
                    this.manager.containerView = (ViewGroup)View.inflate(this.activity.getApplicationContext(), R.layout.yun_native_ad_container, null);
                }
                PolySDK.NativeAdConfig nativeAdConfig = PolySDK.instance().getNativeAdConfig();
                AdCodeStore codeStore = AdCodeStore.getInstance();
                String codeId = codeStore.getCodeId(12, this.position);
                AdLogger.log("native ad code id:" + codeId);
                final GMUnifiedNativeAd unifiedAd = new GMUnifiedNativeAd(this.activity, codeId);
                // The GDT logo box is 40 dp by 13 dp at the top right, which is 120 by 39 px at
                // density 3.
                int logoHeight = NativeAdManager.dpToPx(this.activity, 13.0F);
                FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(NativeAdManager.dpToPx(this.activity, 40.0F), logoHeight, Gravity.RIGHT | Gravity.TOP);
                GMAdSlotGDTOption.Builder gdtBuilder = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(logoParams);
                // This is ten dp of padding per side. At density 3, dpToPx gives 30 px, so 60 px
                // comes off both width and height.
                float padding = NativeAdManager.dpToPx(this.activity, 10.0F) * 2.0F;
                int adWidth = (int)(nativeAdConfig.adWidth - padding);
                int adHeight = (int)(nativeAdConfig.adHeight - padding);
                // The slot size is converted back to dp because setImageAdSize below takes these
                // fields. For example, a config width of 1080 px becomes 1020 px and then 340 dp
                // at density 3.
                this.manager.adWidthDp = NativeAdManager.pxToDp(this.activity, adWidth);
                this.manager.adHeightDp = NativeAdManager.pxToDp(this.activity, adHeight);
                AdLogger.log("ad width:" + this.manager.adWidthDp + " height:" + this.manager.adHeightDp);
                NativeLoadCallback loadCallback = new NativeLoadCallback(this.manager, this.listener, this.activity, this.position, this.layoutParams, unifiedAd, this.hasClickButton, this.showOnLoad);
                // Only one ad is requested. Success and failure both arrive in NativeLoadCallback.
                unifiedAd.loadAd((new GMAdSlotNative.Builder()).setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()).setGMAdSlotGDTOption(gdtBuilder.build()).setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions()).setAdStyleType(1).setAdCount(1).setImageAdSize(this.manager.adWidthDp, this.manager.adHeightDp).build(), loadCallback);
            }
        } else {
            AdLogger.log("load native ad 当前config配置不存在，正在请求config配置....");
            // The callback gets the same arguments so it can run the whole load later on the
            // activity's UI thread.
            GMMediationAdSdk.registerConfigCallback(new NativeAdManager.ConfigLoadCallback(this.activity, this.position, this.layoutParams, this.hasClickButton, this.showOnLoad, this.listener));
        }
    }
}

/*
 * Holds the shared state for showing one native ad at a time as an overlay on an activity. A
 * single, eagerly created instance owns the overlay and container views, the rendered ads ready to
 * show (loadedAds), and the ads taken off screen awaiting destruction (cachedAds). Loads start in
 * ConfigWaitTask, or in ConfigLoadCallback when the mediation config is not ready. Both fill
 * loadedAds through NativeLoadCallback and ExpressAdListener. showNativeAd attaches a stored ad to
 * the activity's content view, the close, click and dislike handlers move it to cachedAds, and
 * releaseCachedAds destroys those. showNativeAd and ConfigLoadCallback do their view work on the
 * activity's UI thread.
 */
package com.valtevio.ad.ydadlib.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.valtevio.ad.ydadlib.OnNativeAdListener;
import com.valtevio.ad.ydadlib.PolySDK;
import com.valtevio.ad.ydadlib.R;
import com.valtevio.ad.ydadlib.poly.utils.AdCodeStore;
import com.valtevio.ad.ydadlib.poly.utils.AdLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NativeAdManager {
    boolean enabled = true;
    /**
     * Set by YunAdManager.setDebugMode; AdLogger writes only while it is on.
     */
    public volatile boolean debugMode;
    /**
     * True from a successful render until the ad is shown or a render or load fails.
     */
    boolean loading = false;
    /**
     * Maps a position to an ad that has rendered and can be shown. showNativeAd reads entries
     * without removing them.
     */
    Map<String, CachedAd> loadedAds = new HashMap<>();
    /**
     * Holds ads moved off screen by close, click or dislike until releaseCachedAds destroys them
     * and empties the map.
     */
    Map<String, CachedAd> cachedAds = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * A full-screen transparent layer added to the activity's content view; it carries
     * containerView.
     */
    FrameLayout overlayLayout;
    /**
     * Inflated together with overlayLayout. It holds the ad slot and the optional click button.
     */
    ViewGroup containerView;
    /**
     * The position of the last ad reported as shown, which CloseTask uses.
     */
    String lastPosition;
    /**
     * When true, overlays are created without the default touch listener.
     */
    boolean touchPassThrough;
    /**
     * The ad slot size in dp. It is rewritten on every load and passed to setImageAdSize.
     */
    int adWidthDp;
    int adHeightDp;
    /**
     * Created when the class loads. Since the constructor is private, this is the only instance.
     */
    private static NativeAdManager instance = new NativeAdManager();


    /***
     *  dp转px
     * @param context 上下文
     * @param dpValue dp值
     * @return 返回px值
     */
    static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /***
     * px转dp
     * @param context 上下文
     * @param pxValue px值
     * @return 返回dp值
     */
    static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // This guards the division below against a zero or negative density. With a density of 1,
        // px and dp are equal.
        if (scale <= 0) {
            scale = 1;
        }
        // For example, 1020 px at density 3 is 340 plus 0.5, which casts to 340.
        return (int) (pxValue / scale + 0.5f);
    }



    /***
     * 私有构造函数，防止外部创建对象
     */
    private NativeAdManager() {
    }

    /***
     * 获取原生广告管理器实例
     * @return 返回广告管理实现
     */
    public static NativeAdManager getInstance() {
        return instance;
    }

    /***
     * 显示位置上的原生广告
     * @param activity 显示广告的界面
     * @param position 原生广告位置ID
     * @param hasClickButton 是否需要点击按钮
     * @param listener 广告回调
     */
    public final void showNativeAd(final Activity activity, final String position, final boolean hasClickButton, final OnNativeAdListener listener) {
        AdLogger.log("showNativeAd position id:" + position);
        // An empty button text skips the setText call, so the label from the layout is kept.
        showNativeAd(activity, position, hasClickButton, "", listener);
    }

    /***
     * 显示广告
     * @param activity 依赖界面
     * @param position 广告位置ID
     * @param hasClickButton 是否需要点击按钮
     * @param buttonText 点击按钮文案
     * @param listener 广告回调
     */
    public final void showNativeAd(final Activity activity, final String position, final boolean hasClickButton, final String buttonText, final OnNativeAdListener listener) {
        AdLogger.log("showNativeAd position id:" + position);
        // The lookup also runs inside the posted runnable. The ad is therefore found when the UI
        // thread runs it, not when this method is called.
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // An entry exists only after ExpressAdListener.onRenderSuccess has stored it.
                // Because get leaves it in place, the same ad can be shown again until a close,
                // click or dislike moves it out.
                CachedAd cachedAd = loadedAds.get(position);
                if (cachedAd != null) {
                    cachedAd.buttonText = buttonText;
                    AdLogger.log("showNativeAdCache");
                    // The load path sets containerView and overlayLayout before any ad can reach
                    // loadedAds, so both are non-null here.
                    FrameLayout adContainer = containerView.findViewById(R.id.yun_native_ad_container_layout_container);
                    adContainer.removeAllViews();
                    // The container copies width, margins and gravity from the caller's layout
                    // params. Its height is set separately below.
                    FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(cachedAd.layoutParams.width, FrameLayout.LayoutParams.WRAP_CONTENT);
                    containerParams.leftMargin = cachedAd.layoutParams.leftMargin;
                    containerParams.gravity = cachedAd.layoutParams.gravity;
                    containerParams.rightMargin = cachedAd.layoutParams.rightMargin;
                    containerParams.topMargin = cachedAd.layoutParams.topMargin;
                    containerParams.bottomMargin = cachedAd.layoutParams.bottomMargin;
                    // A click button adds 65 dp to the height. For example, 600 px at density 3
                    // becomes 600 + 195 = 795 px.
                    containerParams.height = cachedAd.hasClickButton ? cachedAd.layoutParams.height + dpToPx(activity, 65.0F) : cachedAd.layoutParams.height;
                    FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    adParams.gravity = Gravity.CENTER;
                    adContainer.addView(cachedAd.builder.adView, adParams);
                    // This replaces any touch listener the overlay had. It uses the hasClickButton
                    // argument, while the height and the button's visibility follow the flag
                    // stored in the cached ad.
                    overlayLayout.setOnTouchListener(new OverlayTouchListener(NativeAdManager.this, hasClickButton));
                    // Removing the container first keeps addView from throwing when the container
                    // is already the overlay's child from an earlier show.
                    overlayLayout.removeView(containerView);
                    overlayLayout.addView(containerView, containerParams);
                    FrameLayout contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    // Removing and re-adding the overlay also makes it the last child of the
                    // content view, so it is drawn above the page. It is taken from whichever
                    // content view holds it, which may be another activity's.
                    if (overlayLayout.getParent() != null) {
                        ((ViewGroup) overlayLayout.getParent()).removeView(overlayLayout);
                    }
                    contentView.addView(overlayLayout);
                    View clickButton = containerView.findViewById(R.id.yun_native_ad_container_layout_click_button);
                    if (cachedAd.hasClickButton) {
                        clickButton.setVisibility(View.VISIBLE);
                        // An empty text keeps the label from the layout.
                        if (!TextUtils.isEmpty(cachedAd.buttonText)) {
                            ((TextView) clickButton).setText(cachedAd.buttonText);
                        }

                        clickButton.setOnClickListener(new ClickButtonListener(NativeAdManager.this, activity, cachedAd));
                    } else {
                        clickButton.setVisibility(View.GONE);
                    }
                } else if (listener != null) {
                    // Error -1 means no rendered ad is stored for this position.
                    listener.onError(-1, "No ads");
                }

            }
        });
    }


    /***
     * 释放资源
     */
    public final void releaseCachedAds() {
        Map<String, CachedAd> caches = this.cachedAds;

        CachedAd cachedAd;
        if (caches != null) {
            Iterator<Map.Entry<String, CachedAd>> iterator = caches.entrySet().iterator();

            while (iterator.hasNext()) {
                cachedAd = iterator.next().getValue();
                if (cachedAd != null) {
                    // Both the rendered ad and the loader that produced it are destroyed.
                    if (cachedAd.nativeAd != null) {
                        cachedAd.nativeAd.destroy();
                    }

                    if (cachedAd.unifiedAd != null) {
                        cachedAd.unifiedAd.destroy();
                    }
                }
            }

            // The map is emptied in one step after every entry has been destroyed; the iterator
            // itself removes nothing.
            this.cachedAds.clear();
        }
    }

    /***
     * 加载广告缓存类
     */
     static final class CachedAd {
        String position;
        int height;
        int width;
        boolean hasClickButton;
        /**
         * Overwritten on each showNativeAd call before the ad is displayed.
         */
        String buttonText;
        AdViewBuilder builder;
        GMUnifiedNativeAd unifiedAd;
        GMNativeAd nativeAd;
        /**
         * The caller's placement params. showNativeAd copies width, margins, gravity and height
         * from them, so they must be non-null.
         */
        FrameLayout.LayoutParams layoutParams;
    }


    /***
     * config 回调
     */
    static final class ConfigLoadCallback implements GMSettingConfigCallback {
        private Activity activity;
        private String position;
        private FrameLayout.LayoutParams layoutParams;
        private boolean hasClickButton;
        private boolean showOnLoad;
        private OnNativeAdListener listener;

        /***
         * @param activity 依赖界面
         * @param position 广告位置ID
         * @param layoutParams 广告容器显示参数
         * @param hasClickButton 是否需要点击按钮
         * @param listener 广告加载回调
         */
        public ConfigLoadCallback(Activity activity, String position, FrameLayout.LayoutParams layoutParams, boolean hasClickButton, boolean showOnLoad, OnNativeAdListener listener) {
            this.activity = activity;
            this.position = position;
            this.showOnLoad = showOnLoad;
            this.layoutParams = layoutParams;
            this.hasClickButton = hasClickButton;
            this.listener = listener;
        }

        /***
         * 配置加载完成时回调
         */
        @Override
        public final void configLoad() {
            AdLogger.log("load native ad 在config 回调中加载原生广告");
            // The load, including all view creation, is posted to the activity's UI thread.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Only one manager instance exists, so this is the same object ConfigWaitTask
                    // works on.
                    NativeAdManager nativeAdManager = NativeAdManager.getInstance();
                    AdLogger.log("loadNativeAd");
                    // The remaining steps repeat ConfigWaitTask.run: the position check with error
                    // -2, one-time creation of the overlay and container, slot sizing, and a
                    // single-ad request.
                    if (!YunAdManager.getInstance().isAdDisplayable(position)) {
                        if (listener != null) {
                            listener.onError(-2, "position closed");
                        }
                    } else {
                        if (nativeAdManager.overlayLayout == null) {
                            nativeAdManager.overlayLayout = new FrameLayout(activity.getApplicationContext());
                            nativeAdManager.overlayLayout.setVisibility(View.VISIBLE);
                            nativeAdManager.overlayLayout.setBackgroundColor(Color.TRANSPARENT);
                            // When touchPassThrough is set, the overlay gets no default touch
                            // listener here.
                            if (!nativeAdManager.touchPassThrough) {
                                nativeAdManager.overlayLayout.setOnTouchListener(new DefaultTouchListener(nativeAdManager));
                            }

                            FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            overlayParams.gravity = Gravity.CENTER;
                            nativeAdManager.overlayLayout.setLayoutParams(overlayParams);
                            nativeAdManager.containerView = (ViewGroup) View.inflate(activity.getApplicationContext(), R.layout.yun_native_ad_container, null);
                        }

                        PolySDK.NativeAdConfig nativeAdConfig = PolySDK.instance().getNativeAdConfig();
                        AdCodeStore codeStore = AdCodeStore.getInstance();
                        String codeId = codeStore.getCodeId(12, position);
                        AdLogger.log("native ad code id:" + codeId);
                        final GMUnifiedNativeAd unifiedAd = new GMUnifiedNativeAd(activity, codeId);
                        int logoHeight = dpToPx(activity, 13.0f);
                        FrameLayout.LayoutParams gDTLogoParams =
                                new FrameLayout.LayoutParams(dpToPx(activity, 40.0f), logoHeight, Gravity.RIGHT | Gravity.TOP);
                        GMAdSlotGDTOption.Builder builderGDT = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(gDTLogoParams);
                        // For example, at density 2, 10 dp is 20 px, so 40 px comes off each
                        // dimension.
                        float padding = dpToPx(activity, 10.0f) * 2.0F;


                        int adWidth = (int) (nativeAdConfig.adWidth - padding);
                        int adHeight = (int) (nativeAdConfig.adHeight - padding);
                        nativeAdManager.adWidthDp = pxToDp(activity, adWidth);
                        nativeAdManager.adHeightDp = pxToDp(activity, adHeight);
                        AdLogger.log("ad width:" + nativeAdManager.adWidthDp + " height:" + nativeAdManager.adHeightDp);

                        NativeLoadCallback adCallback =
                                new NativeLoadCallback(nativeAdManager, listener, activity, position, layoutParams, unifiedAd, hasClickButton, showOnLoad);
                        GMAdSlotNative adSlot = (new GMAdSlotNative.Builder()).setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                                .setGMAdSlotGDTOption(builderGDT.build())
                                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions()).setAdStyleType(1).setAdCount(1).
                                setImageAdSize(nativeAdManager.adWidthDp, nativeAdManager.adHeightDp).build();
                        // NativeLoadCallback reports failures to the listener and builds the ad
                        // view on success.
                        unifiedAd.loadAd(adSlot, adCallback);
                    }

                }
            });
        }
    }
}

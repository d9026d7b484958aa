/*
 * Singleton that fetches a remote ad configuration, starts the mediation SDK from it, and then
 * loads and shows banner, interstitial, reward video, full-screen video, interstitial-full and
 * splash ads for each position id. initSDK must come first. It captures the Activity, a
 * main-thread Handler and an optional OAID. requestConfigAndInit then posts device data, stores
 * the returned AdConfig, starts mediation once, and copies vendor code ids into AdCodeStore on a
 * worker thread before reporting success on the main thread. Each full-screen type keeps
 * per-position state holding the last ad and listener. A load method fills that state, waiting
 * through a config callback until the mediation config is loaded, and the matching show method
 * displays the cached ad or reloads it. Shows are gated by adConfig.isDisplayAd and
 * sdkInitialized. Full-screen loads stamp a time that throttles banner reloads, and native ads go
 * to NativeAdManager.
 */
package com.valtevio.ad.ydadlib.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.uuch.adlibrary.AdManager;
import com.valtevio.ad.ydadlib.OnBannerAdListener;
import com.valtevio.ad.ydadlib.OnFullScreenVideoAdListener;
import com.valtevio.ad.ydadlib.OnInitListener;
import com.valtevio.ad.ydadlib.OnInteractionAdListener;
import com.valtevio.ad.ydadlib.OnNativeAdListener;
import com.valtevio.ad.ydadlib.OnRewardVideoAdListener;
import com.valtevio.ad.ydadlib.OnSplashAdListener;
import com.valtevio.ad.ydadlib.PolySDK;
import com.valtevio.ad.ydadlib.YunSplashActivity;
import com.valtevio.ad.ydadlib.network.AdConfig;
import com.valtevio.ad.ydadlib.network.AdPosition;
import com.valtevio.ad.ydadlib.network.Callback;
import com.valtevio.ad.ydadlib.network.ConfigClient;
import com.valtevio.ad.ydadlib.network.ConfigResponse;
import com.valtevio.ad.ydadlib.poly.utils.AdCodeStore;
import com.valtevio.ad.ydadlib.poly.utils.AdLogger;
import com.valtevio.ad.ydadlib.poly.utils.AppInfo;
import com.valtevio.ad.ydadlib.poly.utils.DeviceIdHelper;
import com.valtevio.ad.ydadlib.poly.utils.MiitHelper;
import com.valtevio.ad.ydadlib.poly.utils.PositionList;
import com.valtevio.ad.ydadlib.poly.utils.PrivacyConfig;
import com.valtevio.ad.ydadlib.poly.utils.SdkUserHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class YunAdManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null; the static helpers
     * and nested callback classes reach the shared state through it.
     */
    private static YunAdManager instance = new YunAdManager();
    /**
     * Null until a config response has been received; most load and show paths test it first, and
     * isAdDisplayable reports false while it is null.
     */
    public AdConfig adConfig;
    AdManager adManager;
    /**
     * Epoch millis of the latest interstitial, reward, full-video or interstitial-full load that
     * came back ready; showBanner waits a gap after it before reloading a banner. Zero means no
     * such load yet, so the first banner check passes.
     */
    private long lastFullScreenAdLoadTime = 0;

    /**
     * Receives splash errors and skips; it is not assigned in this class and is handed to
     * YunSplashActivity by startSplash.
     */
    public OnSplashAdListener splashListener;

    /**
     * Main-looper handler created in initSDK; the delayed interstitial reload after a close is
     * posted on it, so initSDK must have run before an interstitial can close.
     */
    Handler mainHandler;

    /**
     * Holds only the first Activity given to initSDK, because later calls keep the existing
     * reference; reward listeners are built with whatever it returns at cache time, which is null
     * once that Activity is collected.
     */
    public WeakReference<Activity> activityRef;

    /**
     * When true, serverTime is replaced by the device clock and the mediation SDK is started in
     * debug mode.
     */
    public boolean debugMode;

    public boolean adnTestEnabled;

    /**
     * Set only after a config with a digits-only vendor app id has started mediation; showBanner
     * and every show method require it.
     */
    public boolean sdkInitialized = false;

    long serverTime; // 服务器时间

    /**
     * Only the most recently created banner; each loadBanner replaces it, and the load callback
     * reads this field rather than a local copy.
     */
    public GMBannerAd bannerAd;
    public OnBannerAdListener bannerListener;
    public GMSettingConfigCallback bannerConfigCallback;
    /**
     * Banner views this manager added to a container; they are removed and the list cleared on
     * reload, load failure and click, so at most one added view stays.
     */
    List<View> bannerViews = new ArrayList<>();
    /**
     * Per-position state maps keyed by the caller's position id and filled by the load methods; a
     * show method returns without any callback when its position has no entry yet.
     */
    public Map<String, InterstitialState> interstitialStates = new HashMap<>();
    public Map<String, FullVideoState> fullVideoStates = new HashMap<>();
    Map<String, InterstitialFullState> interstitialFullStates = new HashMap<>();
    public Map<String, RewardVideoState> rewardVideoStates = new HashMap<>();
    /**
     * Appended on every reward load that reaches the UI-thread step, so repeated loads of a
     * position add it again.
     */
    List<String> rewardPositionIds = new ArrayList<>();

    /**
     * The Activity from initSDK, kept as a Context; its main looper posts the init success and the
     * saved OAID is stored through it.
     */
    Context appContext;

    /**
     * Guards requestConfigAndInit against overlapping requests; every outcome of the request
     * resets it.
     */
    boolean configRequesting = false;
    /**
     * The full-screen listeners set it false; nothing in this class sets it true.
     */
    boolean fullVideoShowing = false;
    /**
     * One flag for all interstitial positions. It is set true when a load returns a ready ad and
     * false on show or show failure, and showInterstitial requires it.
     */
    boolean interstitialReady = false;
    /**
     * Overwritten by each isRewardedVideoAdReady call.
     */
    private boolean rewardVideoReady = false; // 当前广告是否准备就绪

    private YunAdManager() {
    }

    /**
     * Posts a NativeAdWarmUpTask for the native-ad singleton to the Activity's UI thread.
     */
    public static void initMediation(Activity activity) {
        NativeAdManager manager = NativeAdManager.getInstance();
        activity.runOnUiThread(new NativeAdWarmUpTask(manager, activity));
    }

    /**
     * Refuses with code -2 before any config has loaded or when the position is switched off,
     * since isAdDisplayable is false in both cases; otherwise ConfigWaitTask runs the native load
     * on the UI thread with the given layout, click-button and show-on-load options.
     */
    public static void loadNativeAd(Activity activity, String positionId, FrameLayout.LayoutParams layoutParams, boolean hasClickButton, boolean showOnLoad, OnNativeAdListener listener) {
        NativeAdManager manager = NativeAdManager.getInstance();
        AdLogger.log("loadNativeAd");
        if (!getInstance().isAdDisplayable(positionId)) {
            if (listener != null)
                listener.onError(-2, "position closed");
            return;
        }
        activity.runOnUiThread(new ConfigWaitTask(manager, activity, positionId, layoutParams, hasClickButton, showOnLoad, listener));
    }

    /**
     * Sets only the native manager's flag; this class's debugMode field is separate.
     */
    public static void setDebugMode(boolean enabled) {
        NativeAdManager.getInstance().debugMode = enabled;
    }

    /**
     * Holds the last reward ad and listener for one position; load methods overwrite both, and the
     * reward listener and load callback destroy and null the ad.
     */
    public static final class RewardVideoState {
        public GMRewardAd ad;
        public OnRewardVideoAdListener listener;

        RewardVideoState() {
        }
    }

    /**
     * Same role as RewardVideoState for full-screen videos; FullVideoListener resolves this entry
     * and clears its ad after close, show failure or video error.
     */
    public static final class FullVideoState {
        public GMFullVideoAd ad;
        public OnFullScreenVideoAdListener listener;

        FullVideoState() {
        }
    }

    /**
     * Per-position interstitial ad and listener; showInterstitial reads both, and a reload reuses
     * the stored listener.
     */
    public static final class InterstitialState {
        public GMInterstitialAd ad;
        public OnInteractionAdListener listener;

        InterstitialState() {
        }
    }

    /**
     * Per-position interstitial-full ad and listener, cleared by InterstitialFullListener after
     * close, show failure or video error.
     */
    static final class InterstitialFullState {
        public GMInterstitialFullAd ad;
        public OnFullScreenVideoAdListener listener;
    }

    public static YunAdManager getInstance() {
        return instance;
    }


    /**
     * Only forces the native-ad singleton to be created; preloadMediation below does the same.
     */
    public static void warmUpMediation() {
        NativeAdManager.getInstance();
    }

    public static void preloadMediation() {
        NativeAdManager.getInstance();
    }


    /**
     * Returns silently, with no listener callback, when PolySDK has no banner params; otherwise it
     * hands the express width and height on with the caller's arguments.
     */
    private void loadBanner(Activity activity, FrameLayout adContainer, FrameLayout.LayoutParams layoutParams, String positionId, int refreshTime) {
        PolySDK.BannerParams params = PolySDK.instance().getBannerParams();
        if (params == null)
            return;
        loadBannerOnUiThread(activity, adContainer, layoutParams, positionId, params.expressViewWidth, params.expressViewHeight, refreshTime);
    }

    /**
     * Runs the whole banner flow on the UI thread. It looks up the vendor code for the position
     * (type 2, the table the config mapping fills from bannerCodes), builds a new GMBannerAd with
     * its listener, then loads a slot and swaps the returned view into the container.
     */
    private void loadBannerOnUiThread(Activity activity, FrameLayout adContainer, FrameLayout.LayoutParams layoutParams, final String positionId, float adWidth, float adHeight, int refreshTime) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //拿到 传递进来的 positionId去匹配 我们后端对应的 广告 ReaderId
                String id = AdCodeStore.getInstance().getCode(2, positionId);
                AdLogger.log("banner code id:" + id);
                // Overwrites the shared field, so a callback of an earlier banner that reads
                // bannerAd sees this newer ad.
                bannerAd = new GMBannerAd(activity, id);
                // 2.设置广告监听回调
                bannerAd.setAdBannerListener(new GMBannerAdListener() {
                    @Override
                    public void onAdOpened() {
                        AdLogger.log("onAdOpened");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        AdLogger.log("onAdLeftApplication");
                    }

                    @Override
                    public void onAdClosed() {
                        AdLogger.log("onAdClosed");
                        // 广告被关闭的回调
                        if (bannerListener != null)
                            bannerListener.onAdDissmiss();
                    }

                    @Override
                    public void onAdShow() {
                        AdLogger.log("onAdShow");
                        if (bannerListener != null)
                            bannerListener.onAdShow();
                        // Each banner impression counts toward the position's show count and last
                        // display time in the config.
                        adConfig.updateCurrentShowCount(positionId);
                        adConfig.updateLastDisplayTime(positionId);
                    }

                    @Override
                    public void onAdShowFail(AdError adError) {
                        AdLogger.log("onAdShowFail");
                        if (bannerListener != null)
                            bannerListener.onError(adError.code, adError.message);
                    }

                    @Override
                    public void onAdClicked() {
                        AdLogger.log("onAdClicked");
                        if (bannerListener != null)
                            bannerListener.onAdClicked();
                        // A click takes the banner out of the container and forgets it, so another
                        // show call is needed to display a new one.
                        if (bannerViews != null && bannerViews.size() > 0) {
                            for (int i = 0; i < bannerViews.size(); i++) {
                                View view = bannerViews.get(i);
                                if (view != null) {
                                    adContainer.removeView(view);
                                }
                            }
                            bannerViews.clear();
                        }
                    }
                });
                //3.创建bannerAdSlot对象
                GMAdSlotBanner bannerAdSlot = new GMAdSlotBanner.Builder()
                        .setAllowShowCloseBtn(true)
                        .setRefreshTime(refreshTime)
                        .setBannerSize(6)
                        .build();
                AdLogger.log("width:" + layoutParams.width + " height:" + layoutParams.height);
                // Both sizes must be positive pixel values; MATCH_PARENT (-1) or WRAP_CONTENT (-2)
                // keeps the unsized slot built above. Pixels become dp here: 720x150 px at density
                // 2.0 gives setImageAdSize(360, 75).
                if (layoutParams.width > 0 && layoutParams.height > 0) {
                    float density = activity.getResources().getDisplayMetrics().density;
                    bannerAdSlot = new GMAdSlotBanner.Builder()
                            .setImageAdSize((int) (layoutParams.width / density), (int) (layoutParams.height / density))
                            .setAllowShowCloseBtn(true)
                            .setRefreshTime(refreshTime)
                            .setBannerSize(6)
                            .build();
                }
                // 4、请求广告
                bannerAd.loadAd(bannerAdSlot, new GMBannerAdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        AdLogger.log("onAdLoaded: " + "adNetworkPlatformId: " + bannerAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + bannerAd.getAdNetworkRitId() + "   preEcpm: " + bannerAd.getPreEcpm());
                        // Removing the earlier views first keeps a single banner from this manager
                        // in the container across refresh loads.
                        if (bannerViews != null && bannerViews.size() > 0) {
                            for (int i = 0; i < bannerViews.size(); i++) {
                                View view = bannerViews.get(i);
                                if (view != null) {
                                    adContainer.removeView(view);
                                }
                            }
                            bannerViews.clear();
                        }
                        // The layout params go both onto the view and into addView, so the
                        // container lays it out at the caller's size.
                        if (bannerAd != null) {
                            View bannerView = bannerAd.getBannerView();
                            if (bannerView != null) {
                                bannerViews.add(bannerView);
                                bannerView.setLayoutParams(layoutParams);
                                adContainer.addView(bannerView, layoutParams);
                            }
                        }
                        if (bannerListener != null)
                            bannerListener.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(AdError adError) {
                        // 加载广告失败
                        AdLogger.log("onAdFailedToLoad " + adError.toString());
                        if (bannerListener != null)
                            bannerListener.onError(adError.code, adError.message);
                        // A failed load also clears the previous banner, leaving the container
                        // without one.
                        if (bannerViews != null && bannerViews.size() > 0) {
                            for (int i = 0; i < bannerViews.size(); i++) {
                                View view = bannerViews.get(i);
                                if (view != null) {
                                    adContainer.removeView(view);
                                }
                            }
                            bannerViews.clear();
                        }
                    }
                });
            }
        });
    }

    /**
     * Config-ready callback for a banner requested before the mediation config loaded. It replays
     * loadBanner with the arguments it was built with, without the visibility and throttle checks
     * of showBanner.
     */
    final class BannerConfigCallback implements GMSettingConfigCallback {
        private Activity activity;
        private FrameLayout adContainer;
        private FrameLayout.LayoutParams layoutParams;
        private String positionId;
        private int refreshTime;

        public BannerConfigCallback(Activity activity, FrameLayout adContainer, FrameLayout.LayoutParams layoutParams, String positionId, int refreshTime) {
            this.activity = activity;
            this.adContainer = adContainer;
            this.layoutParams = layoutParams;
            this.positionId = positionId;
            this.refreshTime = refreshTime;
        }

        @Override
        public void configLoad() {
            AdLogger.log("load banner ad 在config 回调中加载 banner 广告");
            loadBanner(activity, adContainer, layoutParams, positionId, refreshTime);
        }
    }

    /**
     * Entry point for banners. A missing config, missing banner params, a disabled position or an
     * uninitialized SDK ends with onAdDissmiss on bannerListener. With the mediation config
     * loaded, a banner loads only when the container is visible and the throttle has passed;
     * otherwise loading waits for the config callback.
     */
    public final void showBanner(Activity activity, FrameLayout adContainer, FrameLayout.LayoutParams layoutParams, String positionId, int refreshTime) {
        if (adConfig == null || PolySDK.instance().getBannerParams() == null || !adConfig.isDisplayAd(positionId) || !sdkInitialized) {
            if (bannerListener != null)
                bannerListener.onAdDissmiss();
            return;
        }
        //检查配置文件是否存在，如果存在直接调用加载 banner 广告方法，如果配置文件不存在，先进行广告配置文件配置
        if (GMMediationAdSdk.configLoadSuccess()) {
            AdLogger.log("load banner ad 当前config配置存在，直接加载广告");
            //判断广告暂停时间是否到了
            int interval = PolySDK.instance().getInterval(positionId) + 10;
            long curTime = System.currentTimeMillis();
            long diff = curTime - lastFullScreenAdLoadTime;
            if (activity != null && adContainer != null && adContainer.getVisibility() != View.GONE && diff > interval * 1000) {
                loadBanner(activity, adContainer, layoutParams, positionId, refreshTime);
            }
        } else {
            AdLogger.log("load banner ad 当前config配置不存在，正在请求config配置....");
            // The callback is built once and kept, so later calls made before the config loads
            // register again the object holding the first call's activity, container and position.
            if (bannerConfigCallback == null)
                bannerConfigCallback = new BannerConfigCallback(activity, adContainer, layoutParams, positionId, refreshTime);
            //如果配置文件存在，则直接调用，如果不存在，则添加config配置六回调，在回调中加载广告
            // 设置SDK是否完成配置的监听
            GMMediationAdSdk.registerConfigCallback(bannerConfigCallback);
        }
    }

    /**
     * False before the config arrives; after that the config decides per position.
     */
    public final boolean isAdDisplayable(String position) {
        if (adConfig != null)
            return adConfig.isDisplayAd(position);
        return false;
    }

    /**
     * An OAID is fetched only when none is stored, the device runs Android 10 or later and
     * DeviceID reports support. The result is saved, and the config request follows after both
     * success and error, so an OAID failure does not stop initialization.
     */
    private void initWithOaid(final Context context, final String positionId, OnInitListener listener) {
        if (TextUtils.isEmpty(AppInfo.getOaid(context))
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                && (DeviceID.supportedOAID(context))) {
            AdLogger.log("init oaid null");
            //如果是android Q或者以上，且支持OAID,判断oaid是否为空，如果为空的话，获取OAID并保存，然后调用初始化方法，如果不为空，直接调用初始化方法
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    AdLogger.log("init start request:" + result);
                    // Saved through appContext, which initSDK set to the same Activity.
                    AppInfo.setOaid(appContext, result);
                    requestConfigAndInit(context, positionId, listener);
                }

                @Override
                public void onOAIDGetError(Exception e) {
                    AdLogger.log("onOAIDGetError:" + e);
                    requestConfigAndInit(context, positionId, listener);
                }
            });
        } else {//如果不是Android Q 上，不支持OAID，不用获取OAID,直接调用初始化方法
            AdLogger.log("init oaid no empty start request");
            requestConfigAndInit(context, positionId, listener);
        }
    }

    /**
     * First call on the manager. It stores the Activity as context and, the first time only, as a
     * weak reference, then creates the main handler and AdManager. It then requests the config,
     * going through the OAID step only when permission requesting is asked for on Android 6 or
     * later.
     */
    public final void initSDK(Activity activity, final String positionId, boolean isRequestPermission, OnInitListener listener) {
        AdLogger.log("YunAdManager initSDK isRequestPermission:" + isRequestPermission);
        appContext = activity;
        AppInfo.init(activity);
        if (activityRef == null)
            activityRef = new WeakReference<>(activity);
        mainHandler = new Handler(activity.getMainLooper());
        adManager = new AdManager(activity);

        if (isRequestPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果支持OAID,初始化方法，如果不支持OAID，直接初始化
            initWithOaid(activity, positionId, listener);
        } else {
            requestConfigAndInit(activity, positionId, listener);
        }
    }

    /**
     * Reads the config directly; before it arrives, or for a disabled position, the listener gets
     * onAdDissmiss rather than an error.
     */
    public final void showNativeAd(Activity activity, String positionId, boolean hasClickButton, OnNativeAdListener listener) {
        if (adConfig != null && adConfig.isDisplayAd(positionId)) {
            NativeAdManager.getInstance().showNativeAd(activity, positionId, hasClickButton, listener);
        } else {
            if (listener != null)
                listener.onAdDissmiss();
        }
    }

    /**
     * Cached pool that copies vendor codes into AdCodeStore off the callback thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Builds a device and app report, posts it through ConfigClient, and on success stores the
     * AdConfig, starts mediation and fills AdCodeStore. A call made while a request is in flight
     * returns at once, and its listener is never called.
     */
    private void requestConfigAndInit(Context context, final String positionId, OnInitListener listener) {
        AdLogger.log("requestConfig");
        if (configRequesting)
            return;
        AdLogger.log("start requestConfig");
        configRequesting = true;
        String udid = "";

        // The device unique id is read only below Android 10; from 10 on the helper is not
        // consulted and udid keeps its initial value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            DeviceIdHelper helper = DeviceIdHelper.getInstance(context);
            helper.load();
            udid = helper.deviceUniqueId;
            // When the helper's id equals this literal, its fakeId is sent instead.
            if ("000000000000000".equals(udid)) {
                udid = helper.fakeId;
            }
            AdLogger.log("udid:" + udid);
        }
        String pkgName = AppInfo.getPackageName(context);
        String sn = AppInfo.getSerialNumber();
        String mac = AppInfo.getMacAddress(context);
        String versionName = AppInfo.getAppVersion(context);
        int versionCode = AppInfo.getVersionCode(context);
        String model = AppInfo.getModel();
        int apiLevel = AppInfo.getAvCode();
        String osVersion = AppInfo.getOsVersion();
        String screen = AppInfo.getScreenSize(context);
        String nt = AppInfo.getNetworkType(context);
        // Request parameters; the keys are the names the config endpoint receives, and numeric
        // values are sent as strings.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("pid", positionId);
        dataMap.put("package_name", pkgName);
        dataMap.put("chn", "default");
        dataMap.put("udid", udid);
        dataMap.put("sn", sn);
        dataMap.put("mac", mac);
        dataMap.put("app_version", versionName);
        dataMap.put("vc", String.valueOf(versionCode));
        dataMap.put("model", model);
        dataMap.put("nt", nt);
        dataMap.put("screen", screen);
        dataMap.put("os_version", osVersion);
        dataMap.put("av", String.valueOf(apiLevel));
        String oaid = AppInfo.getOaid(context);
        Log.i("Yun", "oaid:" + oaid);
        AdLogger.logDebug("oaid:" + oaid);
        dataMap.put("oaid", oaid);
        dataMap.put("uuid", AppInfo.getUuid(context));
        dataMap.put("sdkver", "2000044");
        ConfigClient.instance().requestConfig(context, dataMap, new Callback() {
            @Override
            public void onSuccess(ConfigResponse configResponse) {
                // With debugMode on, the logged server time is replaced by the device clock.
                serverTime = configResponse.getServerTime();
                AdLogger.log("server time:" + serverTime);
                if (debugMode) {
                    serverTime = System.currentTimeMillis();
                }
                // adConfig is assigned before the code check, so a response without code 200 still
                // replaces the previous config with whatever it carries.
                adConfig = configResponse.getYunData();
                if (configResponse.getCode() == 200 && adConfig != null) {
                    // init mediation
                    String vendorAppId = adConfig.getVendorAppId(); // msdk
                    // Mediation starts only for a non-empty, digits-only vendor app id. Otherwise
                    // sdkInitialized stays false while codes are still stored and onSuccess still
                    // fires, so every show path refuses.
                    if (!TextUtils.isEmpty(vendorAppId) && TextUtils.isDigitsOnly(vendorAppId)) {
                        // Static flag, so the mediation SDK is initialized once per process even
                        // when initSDK runs again.
                        if (!SdkUserHelper.initialized) {
                            String appName = AppInfo.getAppName(context);
                            AdLogger.log("app name:" + appName);
                            GMConfigUserInfoForSegment userInfo = new GMConfigUserInfoForSegment();
                            userInfo.setUserId(SdkUserHelper.getUserId(context));
                            userInfo.setChannel("default");
                            // Below Android 6 the phone-state permission is granted at install;
                            // from 6 on the runtime grant is checked and passed into
                            // PrivacyConfig.
                            boolean canReadPhoneState = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                                    || context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
                            GMMediationAdSdk.initialize(context, new GMAdConfig.Builder()
                                    .setAppId(vendorAppId)
                                    .setAppName(appName)
                                    .setDebug(debugMode)
                                    .setPublisherDid(SdkUserHelper.getUserId(context))
                                    .setOpenAdnTest(false)
                                    .setConfigUserInfoForSegment(userInfo)
                                    .setPangleOption(new GMPangleOption.Builder()
                                            .setIsPaid(false)
                                            .setTitleBarTheme(1)
                                            .setAllowShowNotify(true)
                                            .setAllowShowPageWhenScreenLock(true)
                                            .setDirectDownloadNetworkType(4, 3)
                                            .setIsUseTextureView(true)
                                            .setNeedClearTaskReset()
                                            .build())
                                    .setPrivacyConfig(new PrivacyConfig(canReadPhoneState))
                                    .build());
                            SdkUserHelper.initialized = true;
                        }
                        // The cast relies on context being the Activity from initSDK on this
                        // class's call paths; appIdsUpdater passes appContext, which is that same
                        // Activity.
                        GMMediationAdSdk.initUnityForBanner((Activity) context);
                        sdkInitialized = true;
                    }
                    // Captured so the worker reads the config of this response even if adConfig is
                    // replaced later.
                    AdConfig tempConfig = adConfig;
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            AdCodeStore store = AdCodeStore.getInstance();
                            if (tempConfig != null) {
                                if (tempConfig.getAdPositionList() != null && tempConfig.getAdPositionList().size() > 0) {
                                    for (AdPosition position : tempConfig.getAdPositionList()) {
                                        String id = position.getVendorPositionId();
                                        String posId = position.getPositionId();
                                        Map<String, PositionList<String>> list;
                                        // Position type picks the AdCodeStore table, and the load
                                        // methods query getCode with the same numbers: 1 splash, 2
                                        // banner, 3 interstitial, 4 reward, 5 full video, 15
                                        // interstitial-full. Type 13 also records the position in
                                        // nativePositions, and any other type is skipped.
                                        switch (position.getType()) {
                                            case 1:
                                                list = store.splashCodes;
                                                break;
                                            case 2:
                                                list = store.bannerCodes;
                                                break;
                                            case 3:
                                                list = store.interstitialCodes;
                                                break;
                                            case 4:
                                                list = store.rewardCodes;
                                                break;
                                            case 5:
                                                list = store.fullVideoCodes;
                                                break;
                                            case 12:
                                                list = store.drawCodes;
                                                break;
                                            case 13:
                                                list = store.nativeCodes;
                                                if (store.nativePositions == null)
                                                    store.nativePositions = new PositionList<String>();
                                                store.nativePositions.add(posId);
                                                break;
                                            case 14:
                                                list = store.feedCodes;
                                                break;
                                            case 15:
                                                list = store.interstitialFullCodes;
                                                break;
                                            default:
                                                continue;
                                        }
                                        AdCodeStore.putCode(list, posId, id);
                                    }
                                }
                            }
                            // Success and the configRequesting reset are posted to the main looper
                            // only after every code is stored, so a load started from onSuccess
                            // finds its code id.
                            new Handler(appContext.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                    configRequesting = false;
                                }
                            });
                        }
                    });
                } else {
                    // A code other than 200, or a null config, reports failure and releases the
                    // guard so a retry can run.
                    if (listener != null)
                        listener.onFailure();
                    configRequesting = false;
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (listener != null)
                    listener.onFailure();
                configRequesting = false;
            }
        });
    }

    /**
     * Launches YunSplashActivity with the current config and splashListener. It returns without
     * any callback when the activity or config is missing, and reports -1 when no splash code
     * (type 1) was stored for the position.
     */
    void startSplash(Activity activity, String positionId, int maxTimeout, String codeId, String apiKey, String appId) {
        if (activity == null || adConfig == null)
            return;
        if (TextUtils.isEmpty(AdCodeStore.getInstance().getCode(1, positionId))) {
            if (splashListener != null)
                splashListener.onError(-1, "id is empty");
            return;
        }
        YunSplashActivity.startSplashActivity(activity, adConfig, positionId, maxTimeout, codeId, apiKey, appId, splashListener);
    }

    /**
     * Gated like the other show methods, but a refusal gives splashListener onAdSkip rather than
     * an error. The splash starts with a zero timeout and null splash identifiers.
     */
    public final void showSplash(final Activity activity, final String positionId) {
        //检查是否存在配置文件，如果不存在，则启动失败
        //调用封装的穿山甲功能 以activity模式展示开屏广告
        if (adConfig != null && adConfig.isDisplayAd(positionId) && sdkInitialized) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    YunAdManager.getInstance().startSplash(activity, positionId, 0, null, null, null);
                }
            });
        } else {
            if (splashListener != null)
                splashListener.onAdSkip();
        }
    }

    /**
     * Delayed interstitial reload posted after a close; the weak reference drops the reload when
     * the Activity was collected during the 500 ms wait.
     */
    static final class InterstitialDelayTask implements Runnable {
        private WeakReference<Activity> activityRef;
        private String positionId;
        private OnInteractionAdListener listener;
        private YunAdManager manager;

        public InterstitialDelayTask(YunAdManager manager, Activity activity, String positionId, OnInteractionAdListener listener) {
            activityRef = new WeakReference<>(activity);
            this.positionId = positionId;
            this.listener = listener;
            this.manager = manager;
        }

        @Override
        public void run() {
            Activity activity = activityRef.get();
            if (activity != null)
                manager.loadInterstitialAd(activity, positionId, listener);
        }

    }

    /**
     * 加载插屏广告
     *
     * @param activity
     * @param positionId
     * @param listener
     */

    public final void loadInterstitialAd(final Activity activity, final String positionId, final OnInteractionAdListener listener) {
        // The listener is registered before the UI-thread hop, so showInterstitial finds a state
        // even while the config is still pending; the runnable repeats the lookup because it runs
        // later.
        AdLogger.log("loadIntersitialAd");
        InterstitialState state = interstitialStates.get(positionId);
        if (state == null) {
            state = new InterstitialState();
            interstitialStates.put(positionId, state);
        }
        state.listener = listener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (GMMediationAdSdk.configLoadSuccess()) {
                    AdLogger.log("load interstitial ad 当前config配置存在，直接加载广告");
                    AdLogger.log("loadIntersitialAdInThread");
                    InterstitialState state = interstitialStates.get(positionId);
                    if (state == null) {
                        state = new InterstitialState();
                        interstitialStates.put(positionId, state);
                    }
                    state.listener = listener;
                    // Code type 3 matches the interstitial table filled from the config.
                    String id = AdCodeStore.getInstance().getCode(3, positionId);
                    AdLogger.log("interstitial code id:" + id);
                    // PolySDK must have interstitial params here, since their width is
                    // dereferenced for the slot size; showInterstitial checks them, but a direct
                    // call to this method does not.
                    PolySDK.IntersitialAdParams params = PolySDK.instance().getIntersitialParm();
                    GMInterstitialAd interstitialAd = new GMInterstitialAd(activity, id);
                    GMAdSlotInterstitial adSlot = new GMAdSlotInterstitial.Builder()
                            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                            .setVolume(0.5f)
                            .setImageAdSize((int) params.expressViewWidth, (int) params.expressViewWidth)
                            .build();
                    // Stored before loading, so showInterstitial can test isReady on this ad while
                    // it is still loading.
                    state.ad = interstitialAd;
                    interstitialAd.setAdInterstitialListener(new GMInterstitialAdListener() {
                        @Override
                        public void onInterstitialAdClick() {
                            AdLogger.log("onInterstitialAdClick");
                            if (listener != null)
                                listener.onAdClicked();
                        }

                        @Override
                        public void onInterstitialShow() {
                            AdLogger.log("onInterstitialShow");
                            if (listener != null)
                                listener.onAdShow();
                            // An impression updates the config counters and clears the shared
                            // ready flag, so the next showInterstitial reloads unless a new load
                            // has completed.
                            adConfig.updateCurrentShowCount(positionId);
                            adConfig.updateLastDisplayTime(positionId);
                            interstitialReady = false;
                        }

                        @Override
                        public void onInterstitialShowFail(AdError adError) {
                            AdLogger.log("onInterstitialShowFail error:" + adError.toString());
                            interstitialReady = false;
                            if (listener != null)
                                listener.onError(adError.code, adError.message);
                        }

                        @Override
                        public void onInterstitialClosed() {
                            AdLogger.log("onInterstitialClosed");
                            if (listener != null)
                                listener.onAdDissmiss();
                            AdLogger.log("loadInterstitialAdDelay");
                            // Each close schedules a fresh load 500 ms later with the same
                            // listener, so a new ad is prepared for the next show.
                            mainHandler.postDelayed(new InterstitialDelayTask(YunAdManager.this, activity, positionId, listener), 500);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            AdLogger.log("onAdLeftApplication");
                        }

                        @Override
                        public void onAdOpened() {
                            AdLogger.log("onAdOpened");
                        }
                    });
                    // The load callback sets interstitialReady and stamps lastFullScreenAdLoadTime
                    // only when the ad reports ready.
                    interstitialAd.loadAd(adSlot, new InterstitialLoadCallback(YunAdManager.this, listener, interstitialAd));
                } else {
                    // Without the mediation config, a callback is registered whose configLoad runs
                    // loadInterstitialAd again from the start.
                    AdLogger.log("load interstitial ad 当前config配置不存在，正在请求config配置....");
                    //如果配置文件存在，则直接调用，如果不存在，则添加config配置六回调，在回调中加载广告
                    // 设置SDK是否完成配置的监听
                    GMMediationAdSdk.registerConfigCallback(new InterstitialConfigCallback(activity, positionId, listener));
                }
            }
        });
    }

    /**
     * Shows only when the config, PolySDK interstitial params, the position switch and SDK init
     * all pass; otherwise the passed listener gets onAdDissmiss. A position never loaded returns
     * without a callback, and a missing or unready ad is reloaded with the stored listener rather
     * than the one passed here.
     */
    public final void showInterstitial(final Activity activity, final String positionId, final OnInteractionAdListener listener) {
        if (adConfig != null && PolySDK.instance().getIntersitialParm() != null && adConfig.isDisplayAd(positionId) && sdkInitialized) {
            InterstitialState state = interstitialStates.get(positionId);
            if (state == null)
                return;
            if (!interstitialReady || state.ad == null || !state.ad.isReady()) {
                loadInterstitialAd(activity, positionId, state.listener);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        state.ad.showAd(activity);
                        AdLogger.log("showIntersitialAd " + "adNetworkPlatformId: " + state.ad.getAdNetworkPlatformId() + "   adNetworkRitId：" + state.ad.getAdNetworkRitId() + "   preEcpm: " + state.ad.getPreEcpm());
                    }
                });

            }
        } else {
            if (listener != null)
                listener.onAdDissmiss();
        }
    }

    /**
     * Replays loadInterstitialAd through the singleton once mediation reports its config loaded.
     */
    static final class InterstitialConfigCallback implements GMSettingConfigCallback {
        private Activity activity;
        private String positionId;
        private OnInteractionAdListener listener;
        private boolean isConfigSuccess = false;

        public InterstitialConfigCallback(Activity activity, String positionId, OnInteractionAdListener listener) {
            this.activity = activity;
            this.positionId = positionId;
            this.listener = listener;
        }

        @Override
        public void configLoad() {
            AdLogger.log("load interstitial ad 在config 回调中加载插屏广告");
            YunAdManager.getInstance().loadInterstitialAd(activity, positionId, listener);
        }
    }

    /**
     * Marks the shared ready flag and the full-screen load time only when the loaded ad reports
     * ready; a failure reports the error to the caller and destroys this ad.
     */
    static final class InterstitialLoadCallback implements GMInterstitialAdLoadCallback {
        private GMInterstitialAd ad;
        private OnInteractionAdListener listener;
        private YunAdManager manager;

        public InterstitialLoadCallback(YunAdManager manager, OnInteractionAdListener listener, GMInterstitialAd ad) {
            this.manager = manager;
            this.listener = listener;
            this.ad = ad;
        }

        @Override
        public void onInterstitialLoad() {
            AdLogger.log("onInterstitialLoad  " + "adNetworkPlatformId: " + ad.getAdNetworkPlatformId() + "   adNetworkRitId：" + ad.getAdNetworkRitId() + "   preEcpm: " + ad.getPreEcpm());
            if (ad != null) {
                if (ad.isReady()) {
                    manager.lastFullScreenAdLoadTime = System.currentTimeMillis();
                    manager.interstitialReady = true;
                    if (listener != null)
                        listener.onAdLoaded();
                }
            }
        }

        @Override
        public void onInterstitialLoadFail(AdError adError) {
            AdLogger.log("onInterstitialLoadFail error:" + adError.toString());
            if (listener != null)
                listener.onError(adError.code, adError.message);
            if (ad != null) {
                ad.destroy();
                ad = null;
            }
        }
    }

    /**
     * Stores the listener, refuses with -1 before the config arrives, then on the UI thread either
     * builds and loads a reward ad or waits through RewardVideoConfigCallback.
     */
    public final void loadRewardVideo(final Activity activity, final String positionId, final OnRewardVideoAdListener listener) {
        AdLogger.log("loadRewardVideo");
        RewardVideoState state = rewardVideoStates.get(positionId);
        if (state == null) {
            state = new RewardVideoState();
            rewardVideoStates.put(positionId, state);
        }
        state.listener = listener;
        if (adConfig == null) {
            if (listener != null)
                listener.onError(-1, "sdk isn't init");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (GMMediationAdSdk.configLoadSuccess()) {
                    AdLogger.log("load reward ad 当前config配置存在，直接加载广告");
                    RewardVideoState state = rewardVideoStates.get(positionId);
                    if (state == null) {
                        state = new RewardVideoState();
                        rewardVideoStates.put(positionId, state);
                    }
                    state.listener = listener;
                    // Both a configured position and a type 4 code are required; if either is
                    // missing, -1 is reported and nothing loads.
                    AdPosition position = adConfig.getAdPostionById(positionId);
                    rewardPositionIds.add(positionId);
                    String id = AdCodeStore.getInstance().getCode(4, positionId);
                    AdLogger.log("reward video code id:" + id);
                    if (position == null || TextUtils.isEmpty(id)) {
                        if (listener != null)
                            listener.onError(-1, "code id empty");
                        return;
                    }
                    // 1 竖屏，2 横屏
                    int orientation = 1;
                    Resources resources = activity.getResources();
                    // Any other orientation, undefined too, loads as landscape (2).
                    if (resources != null && resources.getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                        orientation = 2;
                    GMRewardAd rvAd = new GMRewardAd(activity, id);
                    // Fixed per-network custom data passed into the slot.
                    Map<String, Object> customData = new HashMap<String, Object>();
                    customData.put("pangle", "pangle media_extra");
                    customData.put("gdt", "gdt custom data");
                    customData.put("ks", "ks custom data");
                    // The position's reward name is used when set, otherwise a fixed default; the
                    // amount is always 1000.
                    String reward = position.getRewardName();
                    if (TextUtils.isEmpty(reward))
                        reward = "金币或复活";
                    GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                            .setMuted(true)
                            .setVolume(0.0f)
                            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                            .setRewardName(reward) //奖励的名称
                            .setRewardAmount(1000)  //奖励的数量
                            .setCustomData(customData)
                            .setUserID("user_" + AppInfo.getUserTag(activity))//用户id,必传参数
                            .setOrientation(orientation)// 视频播放方向，参数值 GMAdConstant.HORIZONTAL | GMAdConstant.VERTICAL
                            .setUseSurfaceView(true) //该方法可开启播放器硬解码模式
                            .build();
                    // Assigned before loadAd because the load callback reads the ad from the state
                    // map, not from its own field.
                    state.ad = rvAd;
                    //步骤4:请求广告
                    rvAd.loadAd(adSlot, new RewardVideoLoadCallback(YunAdManager.this, positionId, listener, rvAd));
                } else {
                    AdLogger.log("load reward ad 当前config配置不存在，正在请求config配置....");
                    //如果配置文件存在，则直接调用，如果不存在，则添加config配置六回调，在回调中加载广告
                    // 设置SDK是否完成配置的监听
                    GMMediationAdSdk.registerConfigCallback(new RewardVideoConfigCallback(activity, positionId, listener));
                }
            }
        });
    }


    /**
     * Shows the cached full-screen video with a new FullVideoListener; a missing or unready ad is
     * reloaded with the stored listener. A refusal reports -1 "ad closed", and a position never
     * loaded gets no callback.
     */
    public final void showFullscreenVideo(final Activity activity, final String positionId, final OnFullScreenVideoAdListener listener) {
        if (adConfig != null && adConfig.isDisplayAd(positionId) && sdkInitialized) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FullVideoState state = fullVideoStates.get(positionId);
                    if (state == null)
                        return;
                    if (state.ad == null || !state.ad.isReady()) {
                        loadFullscreenVideo(activity, positionId, state.listener);
                    } else {
                        AdLogger.log("showFullscreenVideoAd " + "adNetworkPlatformId: " + state.ad.getAdNetworkPlatformId() + "   adNetworkRitId：" + state.ad.getAdNetworkRitId() + "   preEcpm: " + state.ad.getPreEcpm());
                        // The listener is attached at show time and resolves the state entry now,
                        // so it can destroy this ad after close or failure.
                        state.ad.setFullVideoAdListener(new FullVideoListener(activity, positionId, state.listener));
                        state.ad.showFullAd(activity);
                    }
                }
            });

        } else {
            if (listener != null)
                listener.onError(-1, "ad closed");
        }
    }

    /**
     * Forwards reward ad events to the listener taken from the state when it is built at cache
     * time. Close, show failure and video error destroy the ad and null it in the state, so
     * isRewardedVideoAdReady turns false and the next show reloads.
     */
    static final class RewardVideoListener implements GMRewardedAdListener {
        private Activity activity;
        private String positionId;
        private OnRewardVideoAdListener listener;
        private RewardVideoState state;

        public RewardVideoListener(Activity activity, String positionId, RewardVideoState state) {
            this.activity = activity;
            this.positionId = positionId;
            this.listener = state.listener;
            this.state = state;
        }

        @Override
        public void onRewardClick() {
            AdLogger.log("onRewardClick");
            if (listener != null)
                listener.onAdVideoClick();
        }

        @Override
        public void onRewardedAdShow() {
            AdLogger.log("onRewardedAdShow listener:" + listener);
            if (listener != null)
                listener.onAdShow();
            // Counts the impression through the helpers that skip the update when adConfig is
            // null.
            getInstance().incrementShowCount(positionId);
            getInstance().markDisplayed(positionId);
        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            AdLogger.log("onRewardedAdShowFail error:" + adError.toString());
            if (state != null && state.ad != null) {
                state.ad.destroy();
                state.ad = null;
            }
            if (listener != null)
                listener.onError(adError.code, adError.message);
        }

        @Override
        public void onRewardedAdClosed() {
            AdLogger.log("onRewardedAdClosed");
            if (state != null && state.ad != null) {
                state.ad.destroy();
                state.ad = null;
            }
            if (listener != null)
                listener.onAdClose();
        }

        @Override
        public void onVideoComplete() {
            AdLogger.log("onVideoComplete");
        }

        @Override
        public void onVideoError() {
            AdLogger.log("onVideoError");
            if (state != null && state.ad != null) {
                state.ad.destroy();
                state.ad = null;
            }
            if (listener != null)
                listener.onVideoError();
        }

        /**
         * Reward verification is what the caller receives as onVideoComplete; the SDK's own
         * onVideoComplete above is only logged.
         */
        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            AdLogger.log("onRewardVerify");
            if (listener != null)
                listener.onVideoComplete();
        }

        @Override
        public void onSkippedVideo() {
            AdLogger.log("onSkippedVideo");
            if (listener != null)
                listener.onSkippedVideo();
        }

    }

    /**
     * Ready only when the position has a stored ad and the SDK reports it ready; an unknown
     * position or a cleared ad gives false.
     */
    public final boolean isRewardedVideoAdReady(String positionId) {
        AdLogger.log("isRewardedVideoAdReady id:" + positionId);
        rewardVideoReady = false;
        RewardVideoState nowState = rewardVideoStates.get(positionId);
        if (nowState == null)
            return false;
        if (nowState.ad != null) {
            rewardVideoReady = nowState.ad.isReady();
        }
        return rewardVideoReady;
    }

    /**
     * Shows the reward video loaded for the position through the RewardVideoListener attached when
     * it was cached; an ad that is missing or not ready is loaded again instead.
     */
    public final void showRewardVideo(final Activity activity, final String positionId, final OnRewardVideoAdListener listener) {
        // A refusal reports -1 "ad closed"; a position never loaded returns without a callback,
        // and a reload uses the stored listener.
        if (adConfig != null && adConfig.isDisplayAd(positionId) && sdkInitialized) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RewardVideoState state = rewardVideoStates.get(positionId);
                    if (state == null)
                        return;
                    if (state.ad == null || !state.ad.isReady()) {
                        loadRewardVideo(activity, positionId, state.listener);
                    } else {
                        AdLogger.log("showRewardVideo " + "adNetworkPlatformId: " + state.ad.getAdNetworkPlatformId() + "   adNetworkRitId：" + state.ad.getAdNetworkRitId() + "   preEcpm: " + state.ad.getPreEcpm());
                        state.ad.showRewardAd(activity);
                    }
                }
            });
        } else {
            if (listener != null)
                listener.onError(-1, "ad closed");
        }
    }

    /**
     * Replays loadRewardVideo once the mediation config loads; that call checks configLoadSuccess
     * again.
     */
    static final class RewardVideoConfigCallback implements GMSettingConfigCallback {
        private Activity activity;
        private String positionId;
        private OnRewardVideoAdListener listener;
        private boolean isConfigSuccess = false;

        public RewardVideoConfigCallback(Activity activity, String positionId, OnRewardVideoAdListener listener) {
            this.activity = activity;
            this.positionId = positionId;
            this.listener = listener;
        }

        @Override
        public void configLoad() {
            AdLogger.log("load reward video ad 在config 回调中加载激励广告");
            YunAdManager.getInstance().loadRewardVideo(activity, positionId, listener);
        }
    }

    /**
     * Reward load callback keyed by position. It reads the ad from the state map, so a newer load
     * for the same position replaces the ad this callback acts on.
     */
    static final class RewardVideoLoadCallback implements GMRewardedAdLoadCallback {
        private GMRewardAd ad;
        private OnRewardVideoAdListener listener;
        private String positionId;
        private YunAdManager manager;

        public RewardVideoLoadCallback(YunAdManager manager, String positionId, OnRewardVideoAdListener listener, GMRewardAd ad) {
            this.manager = manager;
            this.listener = listener;
            this.positionId = positionId;
            this.ad = ad;
        }

        @Override
        public void onRewardVideoAdLoad() {
            // Only logs; the interaction listener is attached later, in onRewardVideoCached.
            RewardVideoState state = manager.rewardVideoStates.get(positionId);
            if (state == null)
                return;
            GMRewardAd rewardAd = state.ad;
            AdLogger.log("onRewardVideoAdLoad " + "adNetworkPlatformId: " + rewardAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + rewardAd.getAdNetworkRitId() + "   preEcpm: " + rewardAd.getPreEcpm());

        }

        @Override
        public void onRewardVideoCached() {
            RewardVideoState state = manager.rewardVideoStates.get(positionId);
            if (state == null)
                return;
            GMRewardAd rewardAd = state.ad;
            AdLogger.log("onRewardVideoCached" + "adNetworkPlatformId: " + rewardAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + rewardAd.getAdNetworkRitId() + "   preEcpm: " + rewardAd.getPreEcpm());
            if (rewardAd != null) {
                // Only a cached ad that reports ready gets its interaction listener, built with
                // the Activity held by activityRef, and stamps the load time; the caller then gets
                // onAdVideoCache, after which showRewardVideo can display it.
                if (rewardAd.isReady()) {
                    //设置激励视频广告交互监听
                    rewardAd.setRewardAdListener(new RewardVideoListener(manager.activityRef.get(), positionId, state));
                    manager.lastFullScreenAdLoadTime = System.currentTimeMillis();
                    if (listener != null)
                        listener.onAdVideoCache();
                }
            }

        }

        @Override
        public void onRewardVideoLoadFail(AdError adError) {
            AdLogger.log("onRewardVideoLoadFail error:" + adError.toString());
            if (listener != null)
                listener.onError(adError.code, adError.message);
            // Clearing the failed ad makes showRewardVideo reload instead of showing.
            RewardVideoState state = manager.rewardVideoStates.get(positionId);
            if (state != null && state.ad != null) {
                state.ad.destroy();
                state.ad = null;
            }
        }
    }

    /**
     * Same flow as the reward load: state and listener first, then on the UI thread a type 5 code
     * lookup, orientation from the current configuration and a slot load, or a wait through
     * FullVideoConfigCallback.
     */
    public final void loadFullscreenVideo(final Activity activity, final String positionId, final OnFullScreenVideoAdListener listener) {
        AdLogger.log("loadFullscreenVideo");
        FullVideoState state = fullVideoStates.get(positionId);
        if (state == null) {
            state = new FullVideoState();
            fullVideoStates.put(positionId, state);
        }
        state.listener = listener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (GMMediationAdSdk.configLoadSuccess()) {
                    AdLogger.log("load full video ad 当前config配置存在，直接加载广告");
                    FullVideoState state = fullVideoStates.get(positionId);
                    if (state == null) {
                        state = new FullVideoState();
                        fullVideoStates.put(positionId, state);
                    }
                    state.listener = listener;
                    // adConfig is dereferenced here, so the config from initSDK must already have
                    // arrived.
                    AdPosition position = adConfig.getAdPostionById(positionId);
                    String id = AdCodeStore.getInstance().getCode(5, positionId);
                    AdLogger.log("fullscreen video code id:" + id);
                    if (position == null || TextUtils.isEmpty(id)) {
                        if (listener != null)
                            listener.onError(-1, "id is empty");
                        return;
                    }
                    // 1 竖屏，2 横屏
                    int orientation = 1;
                    Resources resources = activity.getResources();
                    if (resources != null && resources.getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                        orientation = 2;
                    GMFullVideoAd fullVideoAd = new GMFullVideoAd(activity, id);
                    // Stored before loading so showFullscreenVideo can test it.
                    state.ad = fullVideoAd;
                    GMAdSlotFullVideo adSlot = new GMAdSlotFullVideo.Builder()
                            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                            .setUserID("user_" + AppInfo.getUserTag(activity))//用户id,必传参数
                            .setOrientation(orientation)//视频播放方向，GMAdConstant.HORIZONTAL | GMAdConstant.VERTICAL
                            .build();
                    //step4:请求广告
                    fullVideoAd.loadAd(adSlot, new FullVideoLoadCallback(YunAdManager.this, listener, fullVideoAd));
                } else {
                    AdLogger.log("load full video ad 当前config配置不存在，正在请求config配置....");
                    //如果配置文件存在，则直接调用，如果不存在，则添加config配置六回调，在回调中加载广告
                    // 设置SDK是否完成配置的监听
                    GMMediationAdSdk.registerConfigCallback(new FullVideoConfigCallback(activity, positionId, listener));
                }
            }
        });
    }


    /**
     * Replays loadFullscreenVideo once the mediation config loads.
     */
    static final class FullVideoConfigCallback implements GMSettingConfigCallback {
        private Activity activity;
        private String positionId;
        private OnFullScreenVideoAdListener listener;
        private boolean isConfigSuccess = false;

        public FullVideoConfigCallback(Activity activity, String positionId, OnFullScreenVideoAdListener listener) {
            this.activity = activity;
            this.positionId = positionId;
            this.listener = listener;
        }

        @Override
        public void configLoad() {
            AdLogger.log("load fullscreen video ad 在config 回调中加载全屏广告");
            YunAdManager.getInstance().loadFullscreenVideo(activity, positionId, listener);
        }
    }

    /**
     * Replays loadInterstitialFullAd once the mediation config loads.
     */
    static final class InterstitialFullConfigCallback implements GMSettingConfigCallback {
        private Activity activity;
        private String positionId;
        private OnFullScreenVideoAdListener listener;
        private boolean isConfigSuccess = false;

        public InterstitialFullConfigCallback(Activity activity, String positionId, OnFullScreenVideoAdListener listener) {
            this.activity = activity;
            this.positionId = positionId;
            this.listener = listener;
        }

        @Override
        public void configLoad() {
            AdLogger.log("load interstitial ad 在config 回调中加载插屏广告");
            YunAdManager.getInstance().loadInterstitialFullAd(activity, positionId, listener);
        }
    }

    /**
     * Show-time listener for a full-screen video. It resolves the position's state when built and
     * destroys that state's ad on close, show failure and video error, so the next show loads
     * again.
     */
    static final class FullVideoListener implements GMFullVideoAdListener {
        private Activity activity;
        private String positionId;
        private OnFullScreenVideoAdListener listener;
        private FullVideoState state;

        public FullVideoListener(Activity activity, String positionId, OnFullScreenVideoAdListener listener) {
            this.activity = activity;
            this.positionId = positionId;
            this.listener = listener;
            this.state = getInstance().fullVideoStates.get(positionId);
        }

        @Override
        public void onFullVideoAdShow() {
            AdLogger.log("onFullVideoAdShow");

            // The impression is counted in the config before the caller is notified.
            getInstance().adConfig.updateCurrentShowCount(positionId);
            getInstance().adConfig.updateLastDisplayTime(positionId);
            if (listener != null)
                listener.onFullScreenAdShow();
            getInstance().fullVideoShowing = false;
        }

        @Override
        public void onFullVideoAdShowFail(AdError adError) {
            AdLogger.log("onFullVideoAdShowFail");
            if (state != null && state.ad != null) {
                state.ad.destroy();
                state.ad = null;
            }
            if (listener != null)
                listener.onError(adError.code, adError.message);
            getInstance().fullVideoShowing = false;
        }

        @Override
        public void onFullVideoAdClick() {
            AdLogger.log("onFullVideoAdClick");
            if (listener != null)
                listener.onFullScreenAdVideoBarClick();
        }

        @Override
        public void onFullVideoAdClosed() {
            AdLogger.log("onFullVideoAdClosed");
            if (state != null && state.ad != null) {
                state.ad.destroy();
                state.ad = null;
            }
            if (listener != null)
                listener.onFullScreenAdClose();
        }

        @Override
        public void onVideoComplete() {
            AdLogger.log("onVideoComplete");
            if (listener != null)
                listener.onFullScreenAdVideoComplete();
        }

        @Override
        public void onVideoError() {
            AdLogger.log("onVideoError");
            if (state != null && state.ad != null) {
                state.ad.destroy();
                state.ad = null;
            }
            getInstance().fullVideoShowing = false;
        }

        @Override
        public void onSkippedVideo() {
            AdLogger.log("onSkippedVideo");
            if (listener != null)
                listener.onFullScreenAdSkippedVideo();
            getInstance().fullVideoShowing = false;
        }
    }

    /**
     * Load callback for full-screen videos: a ready ad stamps lastFullScreenAdLoadTime and reports
     * onAdVideoCache, and a failure reports the error and destroys the ad.
     */
    static final class FullVideoLoadCallback implements GMFullVideoAdLoadCallback {
        private GMFullVideoAd ad;
        private OnFullScreenVideoAdListener listener;
        private YunAdManager manager;

        public FullVideoLoadCallback(YunAdManager manager, OnFullScreenVideoAdListener listener, GMFullVideoAd ad) {
            this.manager = manager;
            this.listener = listener;
            this.ad = ad;
        }

        @Override
        public void onFullVideoAdLoad() {
            AdLogger.log("onFullVideoLoad" + "adNetworkPlatformId: " + ad.getAdNetworkPlatformId() + "   adNetworkRitId：" + ad.getAdNetworkRitId() + "   preEcpm: " + ad.getPreEcpm());
            if (ad != null) {
                if (ad.isReady()) {
                    manager.lastFullScreenAdLoadTime = System.currentTimeMillis();
                    if (listener != null)
                        listener.onAdVideoCache();
                }
            }
        }

        @Override
        public void onFullVideoCached() {
            AdLogger.log("onFullVideoCached");
        }

        @Override
        public void onFullVideoLoadFail(AdError adError) {
            AdLogger.log("onFullVideoLoadFail error:" + adError.toString());
            if (listener != null)
                listener.onError(adError.code, adError.message);
            if (ad != null) {
                ad.destroy();
                ad = null;
            }
        }
    }

    /**
     * Interstitial-full load that follows loadFullscreenVideo, using code type 15 and the PolySDK
     * interstitial width for the image size.
     */
    public final void loadInterstitialFullAd(final Activity activity, final String positionId, final OnFullScreenVideoAdListener listener) {
        AdLogger.log("loadInterstitialFullAd");
        InterstitialFullState state = interstitialFullStates.get(positionId);
        if (state == null) {
            state = new InterstitialFullState();
            interstitialFullStates.put(positionId, state);
        }
        state.listener = listener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (GMMediationAdSdk.configLoadSuccess()) {
                    AdLogger.log("load interstitial full ad 当前config配置存在，直接加载广告");
                    InterstitialFullState fullState = interstitialFullStates.get(positionId);
                    if (fullState == null) {
                        fullState = new InterstitialFullState();
                        interstitialFullStates.put(positionId, fullState);
                    }
                    fullState.listener = listener;
                    AdPosition position = adConfig.getAdPostionById(positionId);

                    String id = AdCodeStore.getInstance().getCode(15, positionId);
                    AdLogger.log("interstitial full ad code id:" + id);
                    if (position == null || TextUtils.isEmpty(id)) {
                        if (listener != null)
                            listener.onError(-1, "id is empty");
                        return;
                    }
                    // 1 竖屏，2 横屏
                    int orientation = 1;
                    Resources resources = activity.getResources();
                    if (resources != null && resources.getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                        orientation = 2;
                    // The params are dereferenced, so PolySDK must have interstitial params set
                    // before this load runs.
                    PolySDK.IntersitialAdParams params = PolySDK.instance().getIntersitialParm();
                    GMInterstitialFullAd interstitialFullAd = new GMInterstitialFullAd(activity, id);
                    fullState.ad = interstitialFullAd;
                    GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                            .setImageAdSize((int) params.expressViewWidth, (int) params.expressViewWidth)
                            .setVolume(0.5f)
                            .setUserID("user_" + AppInfo.getUserTag(activity))//用户id,必传参数
                            .setOrientation(orientation)//视频播放方向，GMAdConstant.HORIZONTAL | GMAdConstant.VERTICAL
                            .build();
                    //step4:请求广告
                    interstitialFullAd.loadAd(adSlot, new FullscreenInterstitialLoadCallback(YunAdManager.this, listener, interstitialFullAd));
                } else {
                    AdLogger.log("load interstitial full ad 当前config配置不存在，正在请求config配置....");
                    //如果配置文件存在，则直接调用，如果不存在，则添加config配置六回调，在回调中加载广告
                    // 设置SDK是否完成配置的监听
                    GMMediationAdSdk.registerConfigCallback(new InterstitialFullConfigCallback(activity, positionId, listener));
                }
            }
        });
    }

    /**
     * Shows the interstitial-full ad loaded for the position with a new InterstitialFullListener;
     * an ad that is missing or not ready is loaded again instead.
     */
    public final void showInterstitialFullAd(final Activity activity, final String positionId, final OnFullScreenVideoAdListener listener) {
        // A refusal reports -1 "ad closed"; a position never loaded returns without a callback.
        if (adConfig != null && adConfig.isDisplayAd(positionId) && sdkInitialized) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialFullState state = interstitialFullStates.get(positionId);
                    if (state == null)
                        return;
                    if (state.ad == null || !state.ad.isReady()) {
                        loadInterstitialFullAd(activity, positionId, state.listener);
                    } else {
                        state.ad.setAdInterstitialFullListener(new InterstitialFullListener(activity, positionId, state.listener));
                        state.ad.showAd(activity);
                    }
                }
            });
        } else {
            if (listener != null)
                listener.onError(-1, "ad closed");
        }
    }

    /**
     * Ready check and failure handling match FullVideoLoadCallback; onInterstitialFullCached only
     * logs.
     */
    static final class FullscreenInterstitialLoadCallback implements GMInterstitialFullAdLoadCallback {
        private GMInterstitialFullAd ad;
        private OnFullScreenVideoAdListener listener;
        private YunAdManager manager;

        public FullscreenInterstitialLoadCallback(YunAdManager manager, OnFullScreenVideoAdListener listener, GMInterstitialFullAd ad) {
            this.manager = manager;
            this.listener = listener;
            this.ad = ad;
        }

        @Override
        public void onInterstitialFullAdLoad() {
            AdLogger.log("onInterstitialFullLoad");
            if (ad != null) {
                if (ad.isReady()) {
                    manager.lastFullScreenAdLoadTime = System.currentTimeMillis();
                    if (listener != null)
                        listener.onAdVideoCache();
                }
            }
        }

        @Override
        public void onInterstitialFullCached() {
            AdLogger.log("onInterstitialFullCached " + "adNetworkPlatformId: " + ad.getAdNetworkPlatformId() + "   adNetworkRitId：" + ad.getAdNetworkRitId() + "   preEcpm: " + ad.getPreEcpm());
        }

        @Override
        public void onInterstitialFullLoadFail(AdError adError) {
            AdLogger.log("onInterstitialFullLoadFail error:" + adError.toString());
            if (listener != null)
                listener.onError(adError.code, adError.message);
            if (ad != null) {
                ad.destroy();
                ad = null;
            }
        }
    }

    /**
     * Show-time listener for interstitial-full ads: an impression updates the config counters, and
     * close, show failure and video error destroy and null the state's ad.
     */
    static final class InterstitialFullListener implements GMInterstitialFullAdListener {
        private Activity activity;
        private String positionId;
        private OnFullScreenVideoAdListener listener;
        private InterstitialFullState state;

        public InterstitialFullListener(Activity activity, String positionId, OnFullScreenVideoAdListener listener) {
            this.activity = activity;
            this.positionId = positionId;
            this.listener = listener;
            this.state = getInstance().interstitialFullStates.get(positionId);
        }

        @Override
        public void onInterstitialFullShow() {
            AdLogger.log("onInterstitialFullShow");
            getInstance().adConfig.updateCurrentShowCount(positionId);
            getInstance().adConfig.updateLastDisplayTime(positionId);
            if (listener != null)
                listener.onFullScreenAdShow();
            getInstance().fullVideoShowing = false;
        }

        @Override
        public void onInterstitialFullShowFail(AdError adError) {
            AdLogger.log("onInterstitialFullShowFail");
            if (state != null && state.ad != null) {
                state.ad.destroy();
                state.ad = null;
            }
            if (listener != null)
                listener.onError(adError.code, adError.message);
            getInstance().fullVideoShowing = false;
        }

        @Override
        public void onInterstitialFullClick() {
            AdLogger.log("onInterstitialFullClick");
            if (listener != null)
                listener.onFullScreenAdVideoBarClick();
        }

        @Override
        public void onInterstitialFullClosed() {
            AdLogger.log("onInterstitialFullClosed");
            if (state != null && state.ad != null) {
                state.ad.destroy();
                state.ad = null;
            }
            if (listener != null)
                listener.onFullScreenAdClose();
        }

        @Override
        public void onVideoComplete() {
            AdLogger.log("onVideoComplete");
            if (listener != null)
                listener.onFullScreenAdVideoComplete();
        }

        @Override
        public void onVideoError() {
            AdLogger.log("onVideoError");
            if (state != null && state.ad != null) {
                state.ad.destroy();
                state.ad = null;
            }
        }

        @Override
        public void onSkippedVideo() {
            AdLogger.log("onSkippedVideo");
            if (listener != null)
                listener.onFullScreenAdSkippedVideo();
        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdLeftApplication() {

        }


    }

    /**
     * Leaves the config untouched while it is null; reward impressions go through here.
     */
    public final void markDisplayed(String positionId) {
        if (adConfig != null)
            adConfig.updateLastDisplayTime(positionId);
    }

    /**
     * Same null guard as markDisplayed, for the show counter.
     */
    public final void incrementShowCount(String positionId) {
        if (adConfig != null)
            adConfig.updateCurrentShowCount(positionId);
    }

    /**
     * 调用接口要保障读取到了设备ID
     * 这里的设备ID 指代OAID或IMEI中的某一个
     * 传递OnIdsAvalid进来，在OAID/IMEI读取结束之后回调OnIdsAvalid接口
     */
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        // Device-id callback that saves the OAID through appContext and starts the config request
        // with platformSN as the position id; it shares the in-flight guard with initSDK's
        // request.
        @Override
        public void OnIdsAvalid(String platformSN, OnInitListener listener, String oaid) {
            AdLogger.logError("OnIdsAvalid+" + oaid);
            AppInfo.setOaid(appContext, oaid);
            requestConfigAndInit(appContext, platformSN, listener);
        }
    };
}

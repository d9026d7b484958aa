/*
 * Robolectric tests of YunAdManager for each kind of ad against a local ConfigServer. They cover
 * init and code mapping, position rules, debug logging, banner, interstitial, reward, fullscreen,
 * interstitial-full and splash. setUp clears the config, the SDK flags and the banner callback, so
 * each test starts uninitialised. rec builds proxy listeners that log each call with its arguments
 * into events, and the tests compare these lists in order. await polls in real time for network
 * results, while idle moves looper time on for the mediation config load and ad timers.
 */
package com.valtevio.ad.ydadlib.manager;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.valtevio.ad.ydadlib.OnBannerAdListener;
import com.valtevio.ad.ydadlib.OnFullScreenVideoAdListener;
import com.valtevio.ad.ydadlib.OnInitListener;
import com.valtevio.ad.ydadlib.OnInteractionAdListener;
import com.valtevio.ad.ydadlib.OnNativeAdListener;
import com.valtevio.ad.ydadlib.OnRewardVideoAdListener;
import com.valtevio.ad.ydadlib.OnSplashAdListener;
import com.valtevio.ad.ydadlib.R;
import com.valtevio.ad.ydadlib.YunSplashActivity;
import com.valtevio.ad.ydadlib.network.ConfigClient;
import com.valtevio.ad.ydadlib.poly.utils.AdCodeStore;
import com.valtevio.ad.ydadlib.poly.utils.SdkUserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import configserver.ConfigServer;

/** Each kind of ad through YunAdManager, against the config server replacement on this machine. */
@RunWith(RobolectricTestRunner.class)
public class YunAdManagerTest {
    private final YunAdManager yun = YunAdManager.getInstance();
    private final List<String> events = new ArrayList<>();
    private ConfigServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = ConfigServer.fromFile(0);
        // The client must point at this server before any initSDK.
        ConfigClient.instance().url = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As in a fresh process: no config yet, the mediation SDK not yet initialised.
        SdkUserHelper.initialized = false;
        yun.adConfig = null;
        yun.sdkInitialized = false;
        yun.bannerConfigCallback = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A listener of the given type that records each call, with its arguments. */
    private <T> T rec(Class<T> type) {
        // Object methods are answered without logging: equals by identity, hashCode 0, toString
        // "rec". Every other call is logged as its name plus Arrays.toString of its arguments, so
        // onError(1, "code id is empty") reads "onError[1, code id is empty]". It returns null, so
        // it suits void listener methods.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class)
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : "rec";
            events.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
            return null;
        }));
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Each pass idles the main looper, then sleeps 10 ms. After 5 s of real time the test
        // fails and prints the events seen so far.
        for (long end = System.nanoTime() + 5_000_000_000L; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out, events " + events, System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** initSDK up to onSuccess; the mediation config then loads once the looper runs on. */
    private void init() throws InterruptedException {
        yun.initSDK(activity, "splash", true, rec(OnInitListener.class));
        // remove both tests for "onSuccess" and deletes it, so the events list starts empty after
        // init.
        await(() -> events.remove("onSuccess"));
    }

    private void initAndLoadConfig() throws InterruptedException {
        init();
        // The mediation config only arrives once CONFIG_LOAD_MS of looper time has passed after
        // init.
        idle(GMMediationAdSdk.CONFIG_LOAD_MS);
    }

    private void closeShownAd() {
        // A shown full-screen ad appears as a dialog. Dismissing it and idling runs the close
        // callbacks.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        idle(0);
    }

    @Test
    public void initStoresEachTypesCodesAndInitialisesMediationOnce() throws Exception {
        init();
        assertTrue(yun.sdkInitialized);
        AdCodeStore store = AdCodeStore.getInstance();
        // positions[i] pairs with types[i]. Each code is "88" followed by 7000 + type, so type 12
        // at "draw" is "887012".
        String[] positions = {"splash", "banner", "interstitial", "reward", "full_video", "draw", "native", "feed", "interstitial_full"};
        int[] types = {1, 2, 3, 4, 5, 12, 13, 14, 15};
        for (int i = 0; i < types.length; i++)
            assertEquals("88" + (7000 + types[i]), store.getCode(types[i], positions[i]));
        // Codes are kept per type: "splash" has no type 2 code.
        assertNull(store.getCode(2, "splash"));
        assertTrue(store.nativePositions.contains("native"));
        // Config loading finishes only after CONFIG_LOAD_MS of looper time.
        idle(GMMediationAdSdk.CONFIG_LOAD_MS);
        assertTrue(GMMediationAdSdk.configLoadSuccess());
        // A second init maps the codes again but leaves the initialised mediation SDK alone.
        init();
        assertTrue(GMMediationAdSdk.configLoadSuccess());
    }

    @Test
    public void initFailsOnUnknownAppAndOnDownServer() throws Exception {
        ConfigServer other = new ConfigServer("{\"package_name\":\"other.app\",\"yun_data\":{}}", 0);
        ConfigClient.instance().url = other.url();
        // A config for another package name fails init and leaves adConfig null.
        yun.initSDK(activity, "splash", false, rec(OnInitListener.class));
        await(() -> events.contains("onFailure"));
        assertNull(yun.adConfig);
        other.stop();
        // Once the server is stopped, the next init fails as well, and the mediation SDK stays
        // uninitialised.
        yun.initSDK(activity, "splash", false, rec(OnInitListener.class));
        await(() -> events.size() == 2);
        assertEquals(Arrays.asList("onFailure", "onFailure"), events);
        assertFalse(yun.sdkInitialized);
    }

    @Test
    public void secondInitDuringARequestIsIgnored() throws Exception {
        yun.initSDK(activity, "splash", false, rec(OnInitListener.class));
        // The second call lands while the first request is in flight.
        yun.initSDK(activity, "splash", false, rec(OnInitListener.class));
        await(() -> events.contains("onSuccess"));
        // Sleeping and idling leaves room for a late second callback; none comes.
        Thread.sleep(200);
        idle(0);
        assertEquals(Arrays.asList("onSuccess"), events);
    }

    @Test
    public void positionRulesFollowTheConfigAndCounters() throws Exception {
        // Before init there is no config, so every position is refused.
        assertFalse(yun.isAdDisplayable("banner"));
        init();
        assertTrue(yun.isAdDisplayable("banner"));
        // No max_show_count and no interval: no limit.
        yun.markDisplayed("banner");
        yun.incrementShowCount("banner");
        assertTrue(yun.isAdDisplayable("banner"));
        // A closed position and one missing from the config are both refused.
        assertFalse(yun.isAdDisplayable("closed"));
        assertFalse(yun.isAdDisplayable("unknown"));
        assertTrue(yun.isAdDisplayable("limited"));
        // markDisplayed starts the "limited" interval: it is refused at once and accepted again
        // after 1 s.
        yun.markDisplayed("limited");
        assertFalse(yun.isAdDisplayable("limited"));
        Thread.sleep(1000);
        assertTrue(yun.isAdDisplayable("limited"));
        yun.incrementShowCount("limited");
        yun.incrementShowCount("limited");
        // After two show counts "limited" is refused again, even with its interval over.
        assertFalse(yun.isAdDisplayable("limited"));
    }

    @Test
    public void debugModeTurnsTheLogOnAndOff() {
        YunAdManager.setDebugMode(true);
        yun.isRewardedVideoAdReady("on");
        YunAdManager.setDebugMode(false);
        yun.isRewardedVideoAdReady("off");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YunAd"))
            logged.add(item.msg);
        // Only the call made while debug mode was on is logged under the "YunAd" tag.
        assertEquals(Arrays.asList("isRewardedVideoAdReady id:on"), logged);
    }

    @Test
    public void bannerWaitsForMediationConfigThenLandsInContainerUntilClicked() throws Exception {
        yun.bannerListener = rec(OnBannerAdListener.class);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        init();
        // Before the mediation config arrives, the banner is held back and nothing is added.
        yun.showBanner(activity, container, new FrameLayout.LayoutParams(600, 100), "banner", 30);
        assertEquals(0, container.getChildCount());
        idle(GMMediationAdSdk.CONFIG_LOAD_MS);
        assertEquals(1, container.getChildCount());
        // The banner takes the 600 px width from the given params.
        assertEquals(600, container.getChildAt(0).getLayoutParams().width);
        container.getChildAt(0).performClick();
        assertEquals(0, container.getChildCount());
        // onAdShow is reported before onAdLoaded, and a click removes the banner from the
        // container.
        assertEquals(Arrays.asList("onAdShow", "onAdLoaded", "onAdClicked"), events);
    }

    @Test
    public void bannerRefusalsAndLoadFailure() throws Exception {
        yun.bannerListener = rec(OnBannerAdListener.class);
        FrameLayout container = new FrameLayout(activity);
        // Before init, the banner is refused with onAdDissmiss.
        yun.showBanner(activity, container, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT), "banner", 30);
        init();
        yun.showBanner(activity, container, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT), "closed", 30);
        // A position with no banner code: the load fails.
        yun.showBanner(activity, container, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT), "reward", 30);
        // The closed position is also dismissed. The position without a banner code fails its load
        // with onError and code 1.
        idle(GMMediationAdSdk.CONFIG_LOAD_MS);
        assertEquals(Arrays.asList("onAdDissmiss", "onAdDissmiss", "onError[1, code id is empty]"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialLoadsShowsAndReloadsAfterClose() throws Exception {
        initAndLoadConfig();
        yun.loadInterstitialAd(activity, "interstitial", rec(OnInteractionAdListener.class));
        idle(0);
        yun.showInterstitial(activity, "interstitial", null);
        idle(0);
        closeShownAd();
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdDissmiss"), events);
        // After a close, the interstitial loads again by itself within 500 ms, giving a fourth
        // event.
        idle(500);
        assertEquals("onAdLoaded", events.get(3));
    }

    @Test
    public void rewardVideoShowsAndVerifiedRewardCompletes() throws Exception {
        OnRewardVideoAdListener listener = rec(OnRewardVideoAdListener.class);
        // A load before init reports "sdk isn't init" at once.
        yun.loadRewardVideo(activity, "reward", listener);
        initAndLoadConfig();
        yun.loadRewardVideo(activity, "reward", listener);
        idle(0);
        assertTrue(yun.isRewardedVideoAdReady("reward"));
        yun.showRewardVideo(activity, "reward", listener);
        idle(0);
        closeShownAd();
        // Showing uses up the cached video, so it is not ready after the close.
        assertFalse(yun.isRewardedVideoAdReady("reward"));
        // "banner" has no reward code, so this reports "code id empty" synchronously, with no
        // idle.
        yun.loadRewardVideo(activity, "banner", listener);
        assertEquals(Arrays.asList("onError[-1, sdk isn't init]", "onAdVideoCache", "onAdShow", "onVideoComplete", "onAdClose",
                "onError[-1, code id empty]"), events);
    }

    @Test
    public void fullscreenVideoIsCachedShownAndClosed() throws Exception {
        initAndLoadConfig();
        OnFullScreenVideoAdListener listener = rec(OnFullScreenVideoAdListener.class);
        yun.loadFullscreenVideo(activity, "full_video", listener);
        idle(0);
        yun.showFullscreenVideo(activity, "full_video", listener);
        idle(0);
        closeShownAd();
        assertEquals(Arrays.asList("onAdVideoCache", "onFullScreenAdShow", "onFullScreenAdVideoComplete", "onFullScreenAdClose"), events);
    }

    @Test
    public void interstitialFullIsCachedShownAndClosed() throws Exception {
        initAndLoadConfig();
        OnFullScreenVideoAdListener listener = rec(OnFullScreenVideoAdListener.class);
        yun.loadInterstitialFullAd(activity, "interstitial_full", listener);
        idle(0);
        yun.showInterstitialFullAd(activity, "interstitial_full", listener);
        idle(0);
        closeShownAd();
        assertEquals(Arrays.asList("onAdVideoCache", "onFullScreenAdShow", "onFullScreenAdVideoComplete", "onFullScreenAdClose"), events);
    }

    @Test
    public void splashActivityShowsTheSplashAndReports() throws Exception {
        yun.splashListener = rec(OnSplashAdListener.class);
        // showSplash before init reports onAdSkip.
        yun.showSplash(activity, "splash");
        initAndLoadConfig();
        // Run directly with "banner", which has no splash code, the task reports onError "id is
        // empty".
        new SplashStartTask(yun, activity, "banner", 0, null, null, null).run();
        yun.showSplash(activity, "splash");
        // After init, showSplash starts YunSplashActivity, which the test builds from the recorded
        // intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YunSplashActivity.class.getName(), intent.getComponent().getClassName());
        YunSplashActivity splash = Robolectric.buildActivity(YunSplashActivity.class, intent).setup().get();
        idle(0);
        // Within 3000 ms of looper time the splash shows, is dismissed and finishes.
        idle(3000);
        assertTrue(splash.isFinishing());
        assertEquals(Arrays.asList("onAdSkip", "onError[-1, id is empty]", "onAdShow", "onAdDissmiss"), events);
    }

    @Test
    public void nonNumericVendorIdMapsCodesButLeavesMediationAlone() throws Exception {
        server.stop();
        // A vendor_app_id that is not a number still maps the position codes.
        server = new ConfigServer("{\"package_name\":\"com.valtevio.ad.ydadlib\",\"yun_data\":{\"vendor_app_id\":\"app7\","
                + "\"ad_position_list\":[{\"position_id\":\"p\",\"type\":1,\"vendor_position_id\":\"9\"}]}}", 0);
        ConfigClient.instance().url = server.url();
        yun.splashListener = rec(OnSplashAdListener.class);
        init();
        assertEquals("9", AdCodeStore.getInstance().getCode(1, "p"));
        // Neither SDK flag is set, and the splash is skipped.
        assertFalse(yun.sdkInitialized || SdkUserHelper.initialized);
        yun.showSplash(activity, "p");
        assertEquals(Arrays.asList("onAdSkip"), events);
    }

    @Test
    public void showsAreRefusedBeforeConfig() {
        OnFullScreenVideoAdListener full = rec(OnFullScreenVideoAdListener.class);
        // Before any config, the fullscreen, interstitial-full and reward shows report onError "ad
        // closed". The interstitial and native shows report onAdDissmiss.
        yun.showFullscreenVideo(activity, "full_video", full);
        yun.showInterstitialFullAd(activity, "interstitial_full", full);
        yun.showRewardVideo(activity, "reward", rec(OnRewardVideoAdListener.class));
        yun.showInterstitial(activity, "interstitial", rec(OnInteractionAdListener.class));
        yun.showNativeAd(activity, "draw", true, rec(OnNativeAdListener.class));
        assertEquals(Arrays.asList("onError[-1, ad closed]", "onError[-1, ad closed]", "onError[-1, ad closed]",
                "onAdDissmiss", "onAdDissmiss"), events);
    }

    @Test
    public void loadsBeforeTheMediationConfigWaitForIt() throws Exception {
        init();
        yun.loadInterstitialAd(activity, "interstitial", rec(OnInteractionAdListener.class));
        yun.loadRewardVideo(activity, "reward", rec(OnRewardVideoAdListener.class));
        yun.loadFullscreenVideo(activity, "full_video", rec(OnFullScreenVideoAdListener.class));
        yun.loadInterstitialFullAd(activity, "interstitial_full", rec(OnFullScreenVideoAdListener.class));
        idle(0);
        // Loads made after init but before the config produce nothing yet.
        assertEquals(0, events.size());
        idle(GMMediationAdSdk.CONFIG_LOAD_MS);
        // When the config arrives, each waiting load reports in the order it was called.
        assertEquals(Arrays.asList("onAdLoaded", "onAdVideoCache", "onAdVideoCache", "onAdVideoCache"), events);
    }

    @Test
    public void loadsWithoutACodeOfTheirTypeReportErrors() throws Exception {
        initAndLoadConfig();
        OnFullScreenVideoAdListener full = rec(OnFullScreenVideoAdListener.class);
        // Each type looks only at its own codes. The first two misses report −1 "id is empty"; the
        // interstitial-full miss reports 1 "code id is empty".
        yun.loadInterstitialAd(activity, "banner", rec(OnInteractionAdListener.class));
        yun.loadFullscreenVideo(activity, "interstitial_full", full);
        yun.loadInterstitialFullAd(activity, "full_video", full);
        idle(0);
        assertEquals(Arrays.asList("onError[-1, id is empty]", "onError[-1, id is empty]", "onError[1, code id is empty]"), events);
    }

    @Test
    public void interstitialNotReadyAtShowLoadsAgain() throws Exception {
        initAndLoadConfig();
        OnInteractionAdListener listener = rec(OnInteractionAdListener.class);
        yun.loadInterstitialAd(activity, "interstitial", listener);
        idle(0);
        // One interstitial is ready, this one is still loading.
        yun.loadInterstitialAd(activity, "limited", listener);
        // The show comes before "limited" has loaded, so no dialog opens. The third onAdLoaded
        // comes from the load started after that show.
        yun.showInterstitial(activity, "limited", null);
        idle(0);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("onAdLoaded", "onAdLoaded", "onAdLoaded"), events);
    }

    @Test
    public void bannerWaitsThePositionIntervalPlusTenSecondsAfterAFullScreenAdLoads() throws Exception {
        yun.bannerListener = rec(OnBannerAdListener.class);
        FrameLayout container = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        initAndLoadConfig();
        yun.loadFullscreenVideo(activity, "full_video", rec(OnFullScreenVideoAdListener.class));
        idle(0);
        // Right after a full-screen ad loads, this banner is refused and reports nothing.
        yun.showBanner(activity, container, params, "banner", 30);
        // 10.5 s later: past 0 + 10 s for "banner", not yet 1 + 10 s for "limited" (which has no banner code).
        Field stamp = YunAdManager.class.getDeclaredField("lastFullScreenAdLoadTime");
        stamp.setAccessible(true);
        stamp.setLong(yun, System.currentTimeMillis() - 10_500);
        yun.showBanner(activity, container, params, "limited", 30);
        yun.showBanner(activity, container, params, "banner", 30);
        idle(0);
        assertEquals(Arrays.asList("onAdVideoCache", "onAdLoaded"), events);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void splashLoadsTheGivenCodeIdAndEndsOnSkipOrLoadFailure() throws Exception {
        init();
        OnSplashAdListener listener = rec(OnSplashAdListener.class);
        // "limited" has no splash code of its own; its splash show counts for it.
        YunSplashActivity.startSplashActivity(activity, yun.adConfig, "limited", 0, "887999", null, null, listener);
        // Starting the splash counts a display for "limited", so that position is refused right
        // away.
        YunSplashActivity splash = startedSplash();
        assertFalse(yun.isAdDisplayable("limited"));
        ViewGroup shown = (ViewGroup) ((ViewGroup) splash.findViewById(R.id.yun_splash_container)).getChildAt(0);
        // Child 1 of the shown splash skips it. The activity finishes once DISPLAY_MS of looper
        // time has passed.
        shown.getChildAt(1).performClick();
        idle(GMSplashAd.DISPLAY_MS);
        assertTrue(splash.isFinishing());
        // With no code id and no splash code for "banner", the splash activity finishes at once
        // and reports onError with code 1.
        YunSplashActivity.startSplashActivity(activity, yun.adConfig, "banner", 0, null, null, null, listener);
        assertTrue(startedSplash().isFinishing());
        assertEquals(Arrays.asList("onAdShow", "onAdSkip", "onError[1, code id is empty]"), events);
    }

    private YunSplashActivity startedSplash() {
        // Builds the activity from the last start intent and idles once, so its first posted work
        // runs.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        YunSplashActivity splash = Robolectric.buildActivity(YunSplashActivity.class, intent).setup().get();
        idle(0);
        return splash;
    }
}

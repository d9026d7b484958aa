/*
 * Robolectric tests of the native ad flow through YunAdManager and NativeAdManager, against a
 * local ConfigServer. Before each test, initSDK succeeds and the looper runs on. Ads are then
 * loaded with YunAdManager.loadNativeAd and shown with showNativeAd in an overlay attached to the
 * activity's content view. They leave on the close view, the click button or a dislike. The
 * listener turns every callback into a string in events, and the tests compare these lists in
 * order. The tests read manager fields such as overlayLayout, containerView, loadedAds and
 * cachedAds directly.
 */
package com.valtevio.ad.ydadlib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.valtevio.ad.ydadlib.OnInitListener;
import com.valtevio.ad.ydadlib.OnNativeAdListener;
import com.valtevio.ad.ydadlib.R;
import com.valtevio.ad.ydadlib.network.ConfigClient;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private final List<String> events = new ArrayList<>();
    private final NativeAdManager manager = NativeAdManager.getInstance();
    private ConfigServer server;
    private Activity activity;

    @Before
    public void initSdk() throws Exception {
        server = ConfigServer.fromFile(0);
        // The client has to point at this server before initSDK, or init would fetch its config
        // elsewhere.
        ConfigClient.instance().url = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YunAdManager.getInstance().initSDK(activity, "draw", false, new OnInitListener() {
            @Override
            public void onSuccess() {
                events.add("init");
            }

            @Override
            public void onFailure() {
                events.add("init failed");
            }
        });
        // The init result comes back on the main looper after a network call. This polls for up to
        // 10 s of real time, sleeping so the request can progress and idling so the posted
        // callback runs.
        long deadline = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("init"), events);
        // Clearing and then idling 200 ms lets work posted after init run now, so it does not add
        // to the events a test checks.
        events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each callback becomes one string. Failures read "failed code message" and errors "error code
     * message", so the two kinds tell apart in the lists.
     */
    private final OnNativeAdListener listener = new OnNativeAdListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(String message, int code) {
            events.add("failed " + code + " " + message);
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdDissmiss() {
            events.add("dismissed");
        }

        @Override
        public void onError(int code, String message) {
            events.add("error " + code + " " + message);
        }
    };

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Idling after the load lets its callbacks run before the show, which needs the ad loaded.
     */
    private void loadAndShow(boolean hasClickButton) {
        YunAdManager.loadNativeAd(activity, "draw", new FrameLayout.LayoutParams(200, 100), hasClickButton, false, listener);
        idle();
        manager.showNativeAd(activity, "draw", hasClickButton, listener);
        idle();
    }

    /** A touch on the overlay outside the ad: true when the overlay holds it. */
    private boolean overlayHoldsTouch() {
        return manager.overlayLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 310, 300, 0));
    }

    @Test
    public void loadsShowsAndClosesNativeAd() {
        YunAdManager.initMediation(activity);
        // The 600 × 400 params and the true flag ask for an ad with a click button; the last false
        // means it is not shown on load.
        YunAdManager.loadNativeAd(activity, "draw", new FrameLayout.LayoutParams(600, 400), true, false, listener);
        idle();
        assertEquals(List.of("loaded"), events);

        // This overload also sets the click button's text, here "Play".
        manager.showNativeAd(activity, "draw", true, "Play", listener);
        idle();
        assertSame(content(), manager.overlayLayout.getParent());
        TextView button = manager.containerView.findViewById(R.id.yun_native_ad_container_layout_click_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Play", button.getText().toString());
        assertEquals(List.of("loaded", "show"), events);

        NativeAdManager.CachedAd ad = manager.loadedAds.get("draw");
        // Child 1 of the ad view acts as its close control: clicking it detaches the overlay and
        // clears the ad's express view.
        GMNativeAd nativeAd = ad.nativeAd;
        ((ViewGroup) ad.builder.adView).getChildAt(1).performClick();
        assertNull(manager.overlayLayout.getParent());
        assertNull(nativeAd.getExpressView());
        // A closed ad is not loaded again, so the next show reports error −1 "No ads" and no
        // "show".
        manager.showNativeAd(activity, "draw", true, "Play", listener);
        idle();
        assertEquals(List.of("loaded", "show", "error -1 No ads"), events);
    }

    @Test
    public void refusesClosedPositionAndReportsFailedLoad() {
        YunAdManager.loadNativeAd(activity, "closed", new FrameLayout.LayoutParams(200, 100), true, false, listener);
        // "native" has no code of the type that native ads load (12).
        YunAdManager.loadNativeAd(activity, "native", new FrameLayout.LayoutParams(200, 100), true, false, listener);
        // The closed position is refused with −2. The "native" position's failure comes through
        // onAdFailed as −1.
        idle();
        assertEquals(List.of("error -2 position closed", "failed -1 code id is empty"), events);
        // A failed load does not leave the manager flagged as loading.
        assertFalse(manager.loading);
    }

    @Test
    public void loadWaitsForMediationConfigAndShowsWithoutButton() {
        // Re-initialising the mediation SDK restarts its config load, so the native load waits for
        // it.
        GMMediationAdSdk.initialize(activity, null);
        loadAndShow(false);
        // A show before the config arrives finds no ad and reports "No ads". The load then
        // completes CONFIG_LOAD_MS later.
        assertEquals(List.of("error -1 No ads"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMMediationAdSdk.CONFIG_LOAD_MS));
        assertEquals(List.of("error -1 No ads", "loaded"), events);

        manager.showNativeAd(activity, "draw", false, listener);
        idle();
        // Without a click button the button is GONE. The container takes its 100 px height from
        // the load's params, and the overlay lets outside touches through.
        assertEquals(View.GONE, manager.containerView.findViewById(R.id.yun_native_ad_container_layout_click_button).getVisibility());
        assertEquals(100, manager.containerView.getLayoutParams().height);
        assertFalse(overlayHoldsTouch());
    }

    @Test
    public void clickButtonAndDislikeTakeAdOff() {
        loadAndShow(true);
        // With a click button, the overlay takes touches outside the ad.
        assertTrue(overlayHoldsTouch());
        // The button click takes the ad off and reports "clicked". The ad leaves loadedAds, while
        // cachedAds still has an entry for "draw".
        manager.containerView.findViewById(R.id.yun_native_ad_container_layout_click_button).performClick();
        assertNull(manager.overlayLayout.getParent());
        assertEquals(List.of("loaded", "show", "clicked"), events);
        assertTrue(manager.cachedAds.containsKey("draw") && !manager.loadedAds.containsKey("draw"));

        events.clear();
        loadAndShow(true);
        // Picking a dislike option dismisses the ad and drops it from loadedAds.
        manager.loadedAds.get("draw").builder.dislikeCallback.onSelected(0, "not interested");
        assertNull(manager.overlayLayout.getParent());
        assertEquals(List.of("loaded", "show", "dismissed"), events);
        assertFalse(manager.loadedAds.containsKey("draw"));
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp-xhdpi")
    public void adIsSizedFromTheScreenLessItsPadding() {
        YunAdManager.loadNativeAd(activity, "draw", new FrameLayout.LayoutParams(200, 100), false, false, listener);
        idle();
        // 800 px wide, two thirds as high, less 10 dp (20 px) a side: 760 x 493 px, rendered at 380 x 247 dp.
        ViewGroup.LayoutParams params = manager.loadedAds.get("draw").nativeAd.getExpressView().getLayoutParams();
        // 400 dp at xhdpi is 800 px, less 20 px on each side gives 760. The 200 × 100 params given
        // to the load do not set this size.
        assertEquals(760, params.width);
        assertEquals(494, params.height);
    }

    @Test
    public void positionClosedWhileWaitingForTheMediationConfigIsRefused() {
        GMMediationAdSdk.initialize(activity, null);
        YunAdManager.loadNativeAd(activity, "limited", new FrameLayout.LayoutParams(200, 100), false, false, listener);
        // The position is closed after the load starts but before the config arrives, so the load
        // is refused once it resumes.
        YunAdManager.getInstance().markDisplayed("limited");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMMediationAdSdk.CONFIG_LOAD_MS));
        assertEquals(List.of("error -2 position closed"), events);
    }

    @Test
    public void showOnLoadShowsTheAdOnceItLoads() {
        // With showOnLoad true, the ad goes on screen as soon as it loads, with no showNativeAd
        // call.
        YunAdManager.loadNativeAd(activity, "draw", new FrameLayout.LayoutParams(200, 100), true, true, listener);
        idle();
        assertSame(content(), manager.overlayLayout.getParent());
        assertEquals(List.of("loaded", "show"), events);

        // The button click takes the first ad off before a second one, without a button, is loaded
        // behind a fresh config load.
        manager.containerView.findViewById(R.id.yun_native_ad_container_layout_click_button).performClick();
        events.clear();
        GMMediationAdSdk.initialize(activity, null);
        YunAdManager.loadNativeAd(activity, "draw", new FrameLayout.LayoutParams(200, 100), false, true, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMMediationAdSdk.CONFIG_LOAD_MS));
        assertSame(content(), manager.overlayLayout.getParent());
        assertEquals(List.of("loaded", "show"), events);
    }

    @Test
    public void adMovesToAnotherActivityAndHoldsNoActivity() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        YunAdManager.loadNativeAd(first.get(), "draw", new FrameLayout.LayoutParams(200, 100), true, false, listener);
        idle();
        // Showing again in another activity moves the same overlay into that activity's content
        // view.
        manager.showNativeAd(first.get(), "draw", true, listener);
        manager.showNativeAd(activity, "draw", true, listener);
        idle();
        assertSame(content(), manager.overlayLayout.getParent());
        first.destroy();
        // After the first activity is destroyed, neither view holds an Activity as its context.
        assertFalse(manager.overlayLayout.getContext() instanceof Activity);
        assertFalse(manager.containerView.getContext() instanceof Activity);

        // The close control still works after the move.
        NativeAdManager.CachedAd ad = manager.loadedAds.get("draw");
        ((ViewGroup) ad.builder.adView).getChildAt(1).performClick();
        assertNull(manager.overlayLayout.getParent());
    }
}

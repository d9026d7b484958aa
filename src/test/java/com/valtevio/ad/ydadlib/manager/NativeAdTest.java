package com.valtevio.ad.ydadlib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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
        long deadline = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("init"), events);
        events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @After
    public void stopServer() {
        server.stop();
    }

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

    @Test
    public void loadsShowsAndClosesNativeAd() {
        YunAdManager.initMediation(activity);
        YunAdManager.loadNativeAd(activity, "draw", new FrameLayout.LayoutParams(600, 400), true, false, listener);
        idle();
        assertEquals(List.of("loaded"), events);

        manager.showNativeAd(activity, "draw", true, "Play", listener);
        idle();
        assertSame(content(), manager.overlayLayout.getParent());
        TextView button = manager.containerView.findViewById(R.id.yun_native_ad_container_layout_click_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Play", button.getText().toString());
        assertEquals(List.of("loaded", "show"), events);

        NativeAdManager.CachedAd ad = manager.loadedAds.get("draw");
        GMNativeAd nativeAd = ad.nativeAd;
        ((ViewGroup) ad.builder.adView).getChildAt(1).performClick();
        assertNull(manager.overlayLayout.getParent());
        assertNull(nativeAd.getExpressView());
        manager.showNativeAd(activity, "draw", true, "Play", listener);
        idle();
        assertEquals(List.of("loaded", "show", "error -1 No ads"), events);
    }
}

package com.valtevio.ad.ydadlib.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.valtevio.ad.ydadlib.OnBannerAdListener;
import com.valtevio.ad.ydadlib.OnInitListener;
import com.valtevio.ad.ydadlib.OnInteractionAdListener;
import com.valtevio.ad.ydadlib.OnNativeAdListener;
import com.valtevio.ad.ydadlib.OnRewardVideoAdListener;
import com.valtevio.ad.ydadlib.manager.NativeAdManager;
import com.valtevio.ad.ydadlib.manager.YunAdManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import configserver.ConfigServer;

/**
 * A game screen that starts the config server replacement on this machine, initialises the ad SDK,
 * shows a banner, an interstitial, a reward video and a native ad, and prints each listener event.
 * Robolectric is the Android host:
 * mvn -q test-compile exec:java -Dexec.mainClass=com.valtevio.ad.ydadlib.example.AdExample
 */
public final class AdExample {
  public static void main(String[] args) throws Exception {
    Result[] result = new Result[1];
    // Robolectric's main thread inherits this thread's daemon flag, so exec:java does not wait on it.
    Thread runner = new Thread(() -> result[0] = new JUnitCore().run(Host.class));
    runner.setDaemon(true);
    runner.start();
    runner.join();
    result[0].getFailures().forEach(failure -> System.out.println(failure.getTrace()));
    System.exit(result[0].wasSuccessful() ? 0 : 1);
  }

  /** Starts the game screen and plays the user, who closes each full-screen ad after a second. */
  @RunWith(RobolectricTestRunner.class)
  public static final class Host {
    @Test
    public void run() throws Exception {
      ConfigServer server = ConfigServer.fromFile(8085); // the port of the yun_config_url setting
      GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
      long deadline = System.currentTimeMillis() + 30000;
      while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
          System.out.println("(the user closes the ad)");
          dialog.dismiss();
        }
        Thread.sleep(10);
      }
      server.stop();
      System.out.println(activity.isFinishing() ? "done" : "timed out");
    }
  }

  /** The game's screen: each ad is shown once the one before it is over. */
  public static final class GameActivity extends Activity {
    private final YunAdManager ads = YunAdManager.getInstance();
    private FrameLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FrameLayout root = new FrameLayout(this);
      bannerContainer = new FrameLayout(this);
      root.addView(bannerContainer, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
      setContentView(root);
      ads.bannerListener = printing(OnBannerAdListener.class, "banner", Map.of("onAdShow", once(this::interstitial)));
      ads.initSDK(this, "splash", false, printing(OnInitListener.class, "init", Map.of("onSuccess", this::banner)));
    }

    private void banner() {
      ads.showBanner(this, bannerContainer, new FrameLayout.LayoutParams(-1, 150), "banner", 30);
    }

    // The listener given at load gets the ad's events; the SDK loads the next ad after a close.
    private void interstitial() {
      ads.loadInterstitialAd(this, "interstitial", printing(OnInteractionAdListener.class, "interstitial", Map.of(
          "onAdLoaded", once(() -> ads.showInterstitial(this, "interstitial", null)),
          "onAdDissmiss", once(this::reward))));
    }

    private void reward() {
      ads.loadRewardVideo(this, "reward", printing(OnRewardVideoAdListener.class, "reward", Map.of(
          "onAdVideoCache", once(() -> ads.showRewardVideo(this, "reward", null)),
          "onAdClose", once(this::nativeAd))));
    }

    private void nativeAd() {
      YunAdManager.initMediation(this);
      YunAdManager.loadNativeAd(this, "draw", new FrameLayout.LayoutParams(600, 400), true, false,
          printing(OnNativeAdListener.class, "native", Map.of(
              "onAdLoaded", once(() -> NativeAdManager.getInstance().showNativeAd(this, "draw", true, "Play", null)),
              "onAdShow", this::finish)));
    }

    private static Runnable once(Runnable action) {
      boolean[] done = new boolean[1];
      return () -> {
        if (!done[0]) {
          done[0] = true;
          action.run();
        }
      };
    }

    /** A listener that prints each event of the ad and then runs what is given for the event. */
    private static <T> T printing(Class<T> type, String ad, Map<String, Runnable> then) {
      return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
        if (method.getDeclaringClass() == Object.class) {
          return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : ad;
        }
        System.out.println(ad + " " + method.getName() + (args == null ? "" : Arrays.toString(args)));
        then.getOrDefault(method.getName(), () -> { }).run();
        return null;
      }));
    }
  }
}

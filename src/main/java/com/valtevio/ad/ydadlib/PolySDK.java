package com.valtevio.ad.ydadlib;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.valtevio.ad.ydadlib.manager.YunAdManager;
import com.valtevio.ad.ydadlib.network.AdConfig;
import com.valtevio.ad.ydadlib.network.AdPosition;

/**
 * Ad sizes taken from the device screen, and each position's interval from the config.
 */
public final class PolySDK {
    private static final PolySDK instance = new PolySDK();

    private PolySDK() {
    }

    public static PolySDK instance() {
        return instance;
    }

    /** Native ad size in px: the screen width, two thirds of it high. */
    public static final class NativeAdConfig {
        public int adWidth;
        public int adHeight;
    }

    /** Banner size in dp: the screen width, at a 6.4 to 1 aspect. */
    public static final class BannerParams {
        public float expressViewWidth;
        public float expressViewHeight;
    }

    /** Interstitial width in dp: two thirds of the screen width. */
    public static final class IntersitialAdParams {
        public float expressViewWidth;
    }

    private static DisplayMetrics screen() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public NativeAdConfig getNativeAdConfig() {
        NativeAdConfig config = new NativeAdConfig();
        config.adWidth = screen().widthPixels;
        config.adHeight = config.adWidth * 2 / 3;
        return config;
    }

    public BannerParams getBannerParams() {
        BannerParams params = new BannerParams();
        params.expressViewWidth = screen().widthPixels / screen().density;
        params.expressViewHeight = params.expressViewWidth / 6.4f;
        return params;
    }

    public IntersitialAdParams getIntersitialParm() {
        IntersitialAdParams params = new IntersitialAdParams();
        params.expressViewWidth = screen().widthPixels / screen().density * 2 / 3;
        return params;
    }

    /**
     * Seconds to wait between displays at the position, 0 without a config entry.
     */
    public int getInterval(String positionId) {
        AdConfig config = YunAdManager.getInstance().adConfig;
        AdPosition position = config == null ? null : config.getAdPostionById(positionId);
        return position == null ? 0 : position.getInterval();
    }
}

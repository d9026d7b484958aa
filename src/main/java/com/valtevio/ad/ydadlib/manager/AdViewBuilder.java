package com.valtevio.ad.ydadlib.manager;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.valtevio.ad.ydadlib.R;

/**
 * Builds the view of one native ad: a frame holding adContainer, where ExpressAdListener puts the
 * rendered express view, and a close control. NativeLoadCallback sets the listeners before
 * renderExpressView runs.
 */
final class AdViewBuilder {
    final Activity activity;

    FrameLayout adContainer;

    View adView;

    CloseListener closeListener;

    DislikeCallback dislikeCallback;

    ExpressAdListener expressAdListener;

    AdViewBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hands the listeners to the ad and starts its render; the express view arrives in
     * ExpressAdListener.onRenderSuccess.
     */
    View renderExpressView(GMNativeAd nativeAd) {
        FrameLayout frame = new FrameLayout(this.activity);
        this.adContainer = new FrameLayout(this.activity);
        frame.addView(this.adContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(this.activity);
        close.setText(R.string.yun_native_ad_close);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        int padding = NativeAdManager.dpToPx(this.activity, 4.0F);
        close.setPadding(padding, padding, padding, padding);
        close.setOnClickListener(this.closeListener);
        frame.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        nativeAd.setNativeAdListener(this.expressAdListener);
        nativeAd.setDislikeCallback(this.activity, this.dislikeCallback);
        nativeAd.render();
        return frame;
    }
}

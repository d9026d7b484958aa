package com.valtevio.ad.ydadlib.manager;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtevio.ad.ydadlib.R;

/**
 * Builds the overlay and the ad container ahead of the first load, as that load would, so the
 * first native ad needs no inflating. Views that exist already are kept.
 */
final class NativeAdWarmUpTask implements Runnable {
    final NativeAdManager manager;

    final Activity activity;

    NativeAdWarmUpTask(NativeAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.manager.overlayLayout != null) {
            return;
        }
        FrameLayout overlay = new FrameLayout(this.activity.getApplicationContext());
        overlay.setVisibility(View.VISIBLE);
        overlay.setBackgroundColor(Color.TRANSPARENT);
        if (!this.manager.touchPassThrough)
            overlay.setOnTouchListener(new DefaultTouchListener(this.manager));
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        overlayParams.gravity = Gravity.CENTER;
        overlay.setLayoutParams(overlayParams);
        this.manager.containerView = (ViewGroup) View.inflate(this.activity.getApplicationContext(), R.layout.yun_native_ad_container, null);
        this.manager.overlayLayout = overlay;
    }
}

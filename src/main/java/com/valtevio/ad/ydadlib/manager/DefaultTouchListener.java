package com.valtevio.ad.ydadlib.manager;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of a new overlay: it holds every touch, so the page under the layer does not
 * react, until the manager's touch handling is switched off (touchPassThrough).
 */
final class DefaultTouchListener implements View.OnTouchListener {
    final NativeAdManager manager;

    DefaultTouchListener(NativeAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return !this.manager.touchPassThrough;
    }
}

package com.valtevio.ad.ydadlib.manager;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of the overlay while an ad is shown. With a click button the ad is modal and the
 * overlay holds touches outside it; without one they go through to the page.
 */
final class OverlayTouchListener implements View.OnTouchListener {
    final NativeAdManager manager;

    final boolean hasClickButton;

    OverlayTouchListener(NativeAdManager manager, boolean hasClickButton) {
        this.manager = manager;
        this.hasClickButton = hasClickButton;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return this.hasClickButton;
    }
}

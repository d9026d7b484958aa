// Stand-in for the mediation ad SDK (not to be had): a splash ad, a placeholder with a skip
// button put into the given container; it is over DISPLAY_MS after it shows.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd extends GMBaseAd {
    public static final long DISPLAY_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GMSplashAdListener listener;
    private final Runnable dismiss = () -> listener.onAdDismiss();

    public GMSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash slot, GMSplashAdLoadCallback callback) {
        // The slot is ignored here, unlike the SDK, which requests the splash ad by the slot's
        // settings.
        load(callback::onSplashAdLoadSuccess, callback::onSplashAdLoadFail);
    }

    public void showAd(ViewGroup container) {
        FrameLayout layout = new FrameLayout(container.getContext());
        layout.addView(placeholder(container.getContext(), v -> listener.onAdClicked()));
        Button skip = new Button(container.getContext());
        skip.setText("Skip");
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(dismiss);
            listener.onAdSkip();
        });
        layout.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        container.addView(layout, new ViewGroup.LayoutParams(-1, -1));
        listener.onAdShow();
        handler.postDelayed(dismiss, DISPLAY_MS);
    }

    @Override
    public void destroy() {
        super.destroy();
        handler.removeCallbacks(dismiss);
    }
}

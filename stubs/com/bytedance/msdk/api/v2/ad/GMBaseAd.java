// Stand-in for the mediation ad SDK (not to be had): what every ad format shares. A load succeeds,
// on the main thread, when the ad has a code id; the ad is a placeholder view, shown full screen
// in a dialog with a close button for the formats that cover the screen.
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;

public abstract class GMBaseAd {
    public static final int ERROR_NO_CODE_ID = 1;
    public static final int ERROR_NOT_READY = 2;
    protected final Context context;
    protected final String adUnitId;
    private boolean ready;

    protected GMBaseAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * Posts loaded, or failed with an AdError when there is no code id.
     */
    protected void load(Runnable loaded, Failure failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                failed.onFail(new AdError(ERROR_NO_CODE_ID, "code id is empty"));
            } else {
                ready = true;
                loaded.run();
            }
        });
    }

    protected interface Failure {
        void onFail(AdError error);
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }

    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public String getPreEcpm() {
        return "0";
    }

    /**
     * The ad's placeholder: a coloured panel with a word on it; a click on it is an ad click.
     */
    protected View placeholder(Context context, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText("Ad " + adUnitId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1e, 0x4f, 0x9c));
        view.setOnClickListener(onClick);
        return view;
    }

    /**
     * Shows the ad full screen once; false, with nothing shown, when it is not ready. onShow runs
     * when it appears, onClick on a click, onClose when it is closed.
     */
    protected boolean showFull(Activity activity, Runnable onShow, Runnable onClick, Runnable onClose) {
        if (!ready)
            return false;
        ready = false;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout layout = new FrameLayout(activity);
        layout.addView(placeholder(activity, v -> onClick.run()));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setOnShowListener(d -> onShow.run());
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return true;
    }
}

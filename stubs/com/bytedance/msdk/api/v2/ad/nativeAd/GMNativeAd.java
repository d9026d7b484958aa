// Stand-in for the mediation ad SDK (not to be had): one express native ad. Rendering makes its
// view (a plain placeholder that shows) and reports the requested size in dp; the view reports a
// show when it is first attached to a window and a click when it is clicked. It shows no dislike menu.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMDislikeCallback;

public final class GMNativeAd {
    private final Activity activity;
    private final String codeId;
    private final int width;
    private final int height;
    private GMNativeExpressAdListener listener;
    private View expressView;

    GMNativeAd(Activity activity, String codeId, int width, int height) {
        this.activity = activity;
        this.codeId = codeId;
        this.width = width;
        this.height = height;
    }

    public boolean isExpressAd() {
        return true;
    }

    /** 3: one large image. Not used for express ads. */
    public int getAdImageMode() {
        return 3;
    }

    /** No network behind this stand-in: 0. */
    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return codeId;
    }

    /** No bidding: "0". */
    public String getPreEcpm() {
        return "0";
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
    }

    /** Null until rendered and after destroy. */
    public View getExpressView() {
        return expressView;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                TextView view = new TextView(activity);
                view.setText("Ad");
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(0xFF1565C0);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }
                });
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                expressView = view;
                listener.onRenderSuccess(width, height);
            }
        });
    }

    public void destroy() {
        listener = null;
        expressView = null;
    }
}

package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.view.View;

/** Stand-in for the mediation ad SDK (not served): render and interaction events of an express ad. */
public interface GMNativeExpressAdListener {
  void onAdClick();

  void onAdShow();

  void onRenderFail(View view, String message, int code);

  void onRenderSuccess(float width, float height);
}

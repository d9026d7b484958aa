package com.bytedance.msdk.api.v2;

/** Stand-in for the mediation ad SDK (not served): what an ad's dislike menu reports. */
public interface GMDislikeCallback {
  void onSelected(int index, String reason);

  void onCancel();

  void onRefuse();

  void onShow();
}

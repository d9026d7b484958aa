// Stand-in for the mediation ad SDK (not to be had): what an ad's dislike menu reports.
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onSelected(int index, String reason);

    void onCancel();

    void onRefuse();

    void onShow();
}

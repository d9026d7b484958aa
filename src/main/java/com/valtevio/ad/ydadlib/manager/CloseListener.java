package com.valtevio.ad.ydadlib.manager;

import android.app.Activity;
import android.view.View;

/**
 * The close control of a native ad. Its view was made with the loading activity, which CloseTask
 * is handed.
 */
final class CloseListener implements View.OnClickListener {
    final NativeAdManager manager;

    CloseListener(NativeAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View view) {
        new CloseTask(this.manager, (Activity) view.getContext()).run();
    }
}

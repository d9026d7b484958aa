package com.dorberel.kit.sdk.playback.api.player;

import android.view.ViewGroup;

/**
 * Told the layout params computed for a page's media view.
 */
public interface LayoutListener {
  void onLayoutParams(ViewGroup.LayoutParams layoutParams);
}

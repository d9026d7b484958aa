package com.dorberel.kit.sdk.playback.api.media;

import android.view.ViewGroup;

/**
 * A view part that follows the layout params computed for the media.
 */
public interface LayoutParamsReceiver {
  void applyLayoutParams(ViewGroup.LayoutParams layoutParams);
}

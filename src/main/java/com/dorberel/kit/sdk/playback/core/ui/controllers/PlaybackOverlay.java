/*
 * Common contract for playback overlays: each exposes its view, and Defaults supplies full-size
 * match-parent FrameLayout params for them.
 */
package com.dorberel.kit.sdk.playback.core.ui.controllers;

import android.view.View;
import android.widget.FrameLayout;

public interface PlaybackOverlay {

  View getView();

  final class Defaults {

    public static FrameLayout.LayoutParams defaultLayoutParams(PlaybackOverlay overlay) {
      return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }
  }
}

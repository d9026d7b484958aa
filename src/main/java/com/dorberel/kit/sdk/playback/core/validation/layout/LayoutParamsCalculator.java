/*
 * Turns source and view dimensions into centered FrameLayout parameters whose size depends on the
 * fill mode.
 */
package com.dorberel.kit.sdk.playback.core.validation.layout;

import android.view.Gravity;
import android.widget.FrameLayout;

import kotlin.NoWhenBranchMatchedException;
import com.dorberel.kit.sdk.playback.api.ui.PlaybackViewConfig;

public final class LayoutParamsCalculator {

  public final PlaybackViewConfig.FillMode mode;

  public final FrameLayout.LayoutParams calculateLayoutParams(int sourceWidth , int sourceHeight , int targetWidth , int targetHeight) {
    Size sourceSize = new Size(sourceWidth, sourceHeight);
    Size targetSize = new Size(targetWidth, targetHeight);
    Size scaledSize;
    // DEFAULT defers to ResponsiveResolutionCalculator, which fills the width unless that crops
    // too much height; CENTER_CROP scales to cover the whole view; any other mode throws
    // NoWhenBranchMatchedException.
    switch (mode) {
      case DEFAULT:
        scaledSize = (new ResponsiveResolutionCalculator(sourceSize, targetSize)).calculate();
        break;
      case CENTER_CROP:
        scaledSize = ScaleCalculator.companion.scale(sourceSize, targetSize, com.dorberel.kit.sdk.playback.core.validation.layout.ScaleCalculator.ScaleMode.CENTER_CROP);
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }

    return toLayoutParams(scaledSize);
  }

  private final FrameLayout.LayoutParams toLayoutParams(Size size) {
    // Centered gravity makes a child that is larger than its parent overflow equally on both
    // sides, so any cropping is symmetric.
    return new FrameLayout.LayoutParams(size.getWidth(), size.getHeight(), Gravity.CENTER);
  }

  public LayoutParamsCalculator(PlaybackViewConfig.FillMode mode) {
    super();
    this.mode = mode;
  }
}

/*
 * Scales a source size to a target while keeping the source aspect ratio. Fill width pins the
 * width and derives the height, and fill height does the reverse. Center crop picks whichever of
 * the two covers the target, and fit center picks whichever fits inside it.
 */
package com.dorberel.kit.sdk.playback.core.validation.layout;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A helper class to scale a given size to a specific size based on provided scale mode.
 */
public final class ScaleCalculator {

  public static final ScaleCalculator.Companion companion = new ScaleCalculator.Companion(null);

  public enum ScaleMode {
    CENTER_CROP,
    FIT_CENTER,
    FILL_WIDTH,
    FILL_HEIGHT;

    private ScaleMode() {
    }
  }

  public static final class Companion {

    private final Size centerCropSize(Size sourceSize, Size targetSize) {
      // Example: 1920x1080 into 1080x1920 is wider, so center crop fills the height and gives
      // 3413x1920, while fit center fills the width and gives 1080x607.
      return sourceSize.isWiderThan(targetSize) ? this.fillHeightSize(sourceSize, targetSize) : this.fillWidthSize(sourceSize, targetSize);
    }

    private final Size fitCenterSize(Size sourceSize, Size targetSize) {
      return sourceSize.isWiderThan(targetSize) ? this.fillWidthSize(sourceSize, targetSize) : this.fillHeightSize(sourceSize, targetSize);
    }

    private final Size fillWidthSize(Size sourceSize, Size targetSize) {
      int width = targetSize.getWidth();
      // The int cast truncates, so 1080 / 1.777... = 607.5 becomes 607, and a result can be up to
      // one pixel short.
      int height = (int) ((double) width / sourceSize.getAspectRatio());
      return new Size(width, height);
    }

    private final Size fillHeightSize(Size sourceSize, Size targetSize) {
      int height = targetSize.getHeight();
      int width = (int) ((double) height * sourceSize.getAspectRatio());
      return new Size(width, height);
    }

    public final Size scale(Size sourceSize, Size targetSize, ScaleCalculator.ScaleMode scaleMode) {
      Size scaledSize;
      switch (scaleMode) {
        case CENTER_CROP:
          scaledSize = this.centerCropSize(sourceSize, targetSize);
          break;
        case FIT_CENTER:
          scaledSize = this.fitCenterSize(sourceSize, targetSize);
          break;
        case FILL_WIDTH:
          scaledSize = this.fillWidthSize(sourceSize, targetSize);
          break;
        case FILL_HEIGHT:
          scaledSize = this.fillHeightSize(sourceSize, targetSize);
          break;
        // Unreachable for the four constants; a null mode throws NullPointerException at the
        // switch instead.
        default:
          throw new NoWhenBranchMatchedException();
      }

      return scaledSize;
    }

    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}

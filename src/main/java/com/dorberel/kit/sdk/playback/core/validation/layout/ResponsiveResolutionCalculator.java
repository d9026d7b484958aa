/*
 * Chooses how a source fits a view. It prefers the fill-width size and falls back to the
 * fit-center size when filling the width would push too much height past the view. The fill-width
 * size is computed eagerly because every call needs it, while the fit-center size is lazy and
 * computed only on fallback.
 */
package com.dorberel.kit.sdk.playback.core.validation.layout;

import android.util.Log;

import com.snap.adkit.internal.LogSettings;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class ResponsiveResolutionCalculator {

  public static final Companion companion = new Companion(null);

  public final Size sourceSize;
  public final Size viewSize;
  public final Size fillWidthSize;

  public final Lazy<Size> fitCenterSize;

  private final Size getSourceSize() {
    return this.sourceSize;
  }

  private final Size getViewSize() {
    return this.viewSize;
  }

  private final boolean isHeightCroppedWithinThreshold() {
    // Views whose width/height ratio is at most 0.5625 allow up to 12 percent height overflow, and
    // wider views allow 16 percent.
    double cropThreshold = this.viewSize.getAspectRatio() <= 0.5625D?0.12D:0.16D;
    boolean isHeightCroppedWithinThreshold = this.getCropRatio() <= cropThreshold;
    if (LogSettings.config.isLoggingEnabled()) {
      StringBuilder builder = new StringBuilder();
      builder.append("viewAspectRatio is : ");
      builder.append(this.viewSize.getAspectRatio());
      builder.append(", cropThreshold is : ");
      builder.append(cropThreshold);
      builder.append(", isHeightCroppedWithinThreshold is : ");
      builder.append(isHeightCroppedWithinThreshold);
      builder.append('.');
      Log.d("ResponsiveResolutionCalculator", builder.toString());
    }

    return isHeightCroppedWithinThreshold;
  }

  private final double getCropRatio() {
    // A source wider than the view gives a fill-width height below the view height, so the ratio
    // is negative and always within the threshold. Example: 1920x1080 in 1080x1920 gives 1080x607
    // and a crop of -1313.
    int cropHeight = this.fillWidthSize.getHeight() - this.viewSize.getHeight();
    double cropRatio = (double)cropHeight / (double)this.viewSize.getHeight();
    if (LogSettings.config.isLoggingEnabled()) {
      StringBuilder builder = new StringBuilder();
      builder.append("cropHeight is : ");
      builder.append(cropHeight);
      builder.append(", cropRatio is : ");
      builder.append(cropRatio);
      Log.d("ResponsiveResolutionCalculator", builder.toString());
    }

    return cropRatio;
  }

  /**
   * Example: source 1080x1920 in view 1000x1600 gives fill width 1000x1777, a crop of 177 and a
   * ratio of about 0.11. The view ratio 0.625 exceeds 0.5625, so the threshold is 0.16 and
   * 1000x1777 is returned.
   */
  public final Size calculate() {
    Size result = this.fillWidthSize;
    if (!this.isHeightCroppedWithinThreshold()) {
      result = this.fitCenterSize.getValue();
    }

    return result;
  }

  public ResponsiveResolutionCalculator(Size sourceSize, Size viewSize) {
    super();
    this.sourceSize = sourceSize;
    this.viewSize = viewSize;
    this.fillWidthSize = ScaleCalculator.companion.scale(this.sourceSize, this.viewSize, com.dorberel.kit.sdk.playback.core.validation.layout.ScaleCalculator.ScaleMode.FILL_WIDTH);
    final class FitCenterSizeProvider extends Lambda<Size> implements Function0<Size> {
      public FitCenterSizeProvider() {
        super(0);
      }

      public final Size compute() {
        return ScaleCalculator.companion.scale(getSourceSize(), getViewSize(), com.dorberel.kit.sdk.playback.core.validation.layout.ScaleCalculator.ScaleMode.FIT_CENTER);
      }

      @Override
      public Size invoke() {
        return this.compute();
      }
    }
    this.fitCenterSize = LazyKt.lazy(new FitCenterSizeProvider());
  }


  public static final class Companion  {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}

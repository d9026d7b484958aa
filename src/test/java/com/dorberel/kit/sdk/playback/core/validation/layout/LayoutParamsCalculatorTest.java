/*
 * Checks the layout math for media. LayoutParamsCalculator is checked by laying a child out in a
 * real FrameLayout. ResponsiveResolutionCalculator is checked for when it keeps a cropping size,
 * and ScaleCalculator for each ScaleMode. Expected sizes are truncated to whole pixels.
 */
package com.dorberel.kit.sdk.playback.core.validation.layout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.dorberel.kit.sdk.playback.api.ui.PlaybackViewConfig.FillMode;
import com.dorberel.kit.sdk.playback.core.validation.layout.ScaleCalculator.ScaleMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LayoutParamsCalculatorTest {

  /** Lays a child out with the computed params in a parent of the target size: {left, width, height}. */
  private static int[] layOut(FillMode mode, int sw, int sh, int tw, int th) {
    FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
    View child = new View(parent.getContext());
    parent.addView(child, new LayoutParamsCalculator(mode).calculateLayoutParams(sw, sh, tw, th));
    parent.measure(View.MeasureSpec.makeMeasureSpec(tw, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(th, View.MeasureSpec.EXACTLY));
    parent.layout(0, 0, tw, th);
    return new int[] {child.getLeft(), child.getWidth(), child.getHeight()};
  }

  @Test
  public void sizesAndCentersMediaInTheView() {
    // DEFAULT fits 1080 × 1920 into 1080 × 1600 by height: 1600 × 1080 / 1920 = 900 wide, centred
    // at (1080 − 900) / 2 = 90. CENTER_CROP fills 1920 high: 1920 × 1920 / 1080 = 3413 wide, left
    // (1080 − 3413) / 2 = −1166.
    assertEquals("[90, 900, 1600]", Arrays.toString(layOut(FillMode.DEFAULT, 1080, 1920, 1080, 1600)));
    assertEquals("[-1166, 3413, 1920]", Arrays.toString(layOut(FillMode.CENTER_CROP, 1920, 1080, 1080, 1920)));
  }

  @Test
  public void responsiveCropThresholdDependsOnViewShape() {
    // The 1:2 source keeps its full 1000 × 2000 in a 1000 × 1777 view. In a 900 × 1600 view it is
    // instead fitted to the height, giving 800 × 1600.
    Size source = new Size(1000, 2000);
    // 12.5 % crop: kept in a view wider than 9:16 (threshold 16 %), refused in a 9:16 one (12 %).
    assertEquals(new Size(1000, 2000), new ResponsiveResolutionCalculator(source, new Size(1000, 1777)).calculate());
    assertEquals(new Size(800, 1600), new ResponsiveResolutionCalculator(source, new Size(900, 1600)).calculate());
    assertEquals(new Size(1080, 1920),
        new ResponsiveResolutionCalculator(new Size(1080, 1920), new Size(1080, 1700)).calculate());
    // A source shorter than the view after filling its width is never cropped.
    assertEquals(new Size(1080, 607),
        new ResponsiveResolutionCalculator(new Size(1920, 1080), new Size(1080, 1920)).calculate());
  }

  @Test
  public void scalesByMode() {
    Size wide = new Size(1920, 1080);
    Size tall = new Size(1080, 1920);
    // CENTER_CROP uses the larger ratio, 1920 / 1080, giving 1920 × 1920 / 1080 = 3413. FIT_CENTER
    // uses the smaller, 1080 / 1920, giving 607. FILL_WIDTH and FILL_HEIGHT match one side
    // whatever the other does, so here they equal fit and crop.
    assertEquals(new Size(3413, 1920), ScaleCalculator.companion.scale(wide, tall, ScaleMode.CENTER_CROP));
    assertEquals(new Size(1080, 607), ScaleCalculator.companion.scale(wide, tall, ScaleMode.FIT_CENTER));
    assertEquals(new Size(1920, 3413), ScaleCalculator.companion.scale(tall, wide, ScaleMode.CENTER_CROP));
    assertEquals(new Size(607, 1080), ScaleCalculator.companion.scale(tall, wide, ScaleMode.FIT_CENTER));
    assertEquals(new Size(1080, 607), ScaleCalculator.companion.scale(wide, tall, ScaleMode.FILL_WIDTH));
    assertEquals(new Size(3413, 1920), ScaleCalculator.companion.scale(wide, tall, ScaleMode.FILL_HEIGHT));
  }
}

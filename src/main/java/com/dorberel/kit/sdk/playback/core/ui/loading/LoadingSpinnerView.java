package com.dorberel.kit.sdk.playback.core.ui.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The loading overlay's spinner: a three-quarter ring in one colour, drawn to fit the view.
 */
public final class LoadingSpinnerView extends View {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public LoadingSpinnerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
  }

  /**
   * Mask bit 2 leaves attrs at its default, null.
   */
  public LoadingSpinnerView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs);
  }

  public void setColor(int color) {
    paint.setColor(color);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float inset = paint.getStrokeWidth() / 2;
    canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, 270, false, paint);
  }
}

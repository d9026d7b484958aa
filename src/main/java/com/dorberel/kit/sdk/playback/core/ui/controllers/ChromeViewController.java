/*
 * Builds the chrome overlay from a ChromeModel: an inflated layout with an icon loaded through
 * Picasso and cut to a bordered circle, plus a title and a subtitle. The root view is revealed
 * only after three separate steps have finished. The icon load must have ended, or there must be
 * no icon URL. bind() must have filled the text, and applyLayoutParams() must have placed the
 * view. Each step sets its flag and calls refreshVisibility(), so whichever finishes last performs
 * the reveal, in any order.
 */
package com.dorberel.kit.sdk.playback.core.ui.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.snap.adkit.internal.LogSettings;
import com.snap.adkit.internal.PlaybackResources;
import com.dorberel.kit.sdk.playback.api.media.LayoutParamsReceiver;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;
import com.dorberel.kit.sdk.playback.api.models.ChromeModel;
import com.dorberel.kit.sdk.playback.core.ui.PlaybackComponent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public final class ChromeViewController implements LayoutParamsReceiver, PlaybackOverlay, PlaybackComponent {

  public final Context context;
  public final ChromeModel model;

  public final View rootView;
  public final ImageView iconView;
  public final TextView titleView;
  public final TextView subtitleView;

  /**
   * Readiness flags that isReady() combines. iconResolved is set whether the icon load succeeds or
   * fails, so a failed load never blocks the reveal.
   */
  public boolean iconResolved;
  public boolean contentBound;
  public boolean layoutApplied;

  public ChromeViewController(Context context, ChromeModel model) {
    this.context = context;
    this.model = model;

    this.rootView = View.inflate(context, PlaybackResources.ids.chromeLayout(), null);
    iconView = rootView.findViewById(PlaybackResources.ids.chromeIconId());
    titleView = rootView.findViewById(PlaybackResources.ids.chromeTitleId());
    subtitleView = rootView.findViewById(PlaybackResources.ids.chromeSubtitleId());
  }

  @Override
  public void bind() {
    bindChrome();
  }

  private void bindChrome() {
    if (model.getIconUrl() != null) {
      // The icon is requested as a square of the icon-size dimension. CircleTransform then uses
      // the stroke width and colour for the circle's border.
      int size = (int) context.getResources().getDimension(PlaybackResources.ids.chromeIconSize());
      float strokeWidth = context.getResources().getDimension(PlaybackResources.ids.chromeIconStrokeWidth());
      int color = ContextCompat.getColor(context, PlaybackResources.ids.chromeIconStrokeColor());

      Picasso.get()
          .load(model.getIconUrl())
          .resize(size, size)
          .transform(new CircleTransform(strokeWidth, color))
          .into(
              iconView,
              new Callback() {
                @Override
                public void onSuccess() {
                  // Picasso's callbacks hand their work to iconView.post, so the flag and
                  // visibility changes run in the view's message queue alongside other view work.
                  iconView.post(
                      new Runnable() {
                        @Override
                        public void run() {
                          iconView.setVisibility(View.VISIBLE);
                          iconResolved = true;
                          refreshVisibility();
                        }
                      });
                }

                @Override
                public void onError(Exception e) {
                  iconView.post(
                      new Runnable() {
                        @Override
                        public void run() {
                          // The icon's visibility is left as it was, so after a failure the
                          // overlay is revealed only if the title is visible.
                          iconResolved = true;
                          refreshVisibility();
                        }
                      });
                  if (LogSettings.config.isLoggingEnabled()) {
                    Log.d("ChromeViewController", "Failed to load chrome icon from " + model.getIconUrl());
                  }
                }
              });
    } else {
      // With no icon to wait for, the icon step counts as done at once.
      iconResolved = true;
    }

    String title = model.getTitle();
    if (title != null) {
      titleView.setText(title);
      titleView.setVisibility(View.VISIBLE);
      String subtitle = model.getSubtitle();
      subtitleView.setText(subtitle);
      subtitleView.setVisibility(View.VISIBLE);
    }

    // Example: with an icon URL, bind() sets contentBound but not iconResolved. Once
    // applyLayoutParams() and the icon's onSuccess have both run, the later of them finds
    // isReady() true and reveals the root.
    contentBound = true;
    refreshVisibility();
  }

  @Override
  public View getView() {
    return rootView;
  }

  @Override
  public void applyLayoutParams(ViewGroup.LayoutParams layoutParams) {
    rootView.setLayoutParams(layoutParams);
    layoutApplied = true;
    refreshVisibility();
  }

  public boolean isReady() {
    return iconResolved && contentBound && layoutApplied;
  }

  @Override
  public void onPlaybackStateChanged(PlaybackState newState) {

  }

  @Override
  public void onDetach() {

  }

  @Override
  public void onReset() {

  }

  public FrameLayout.LayoutParams createLayoutParams() {
    return PlaybackOverlay.Defaults.defaultLayoutParams(this);
  }

  private void refreshVisibility() {
    if (isReady()) {
      revealIfContentVisible();
    }
  }

  /**
   * Readiness alone is not enough: the root is made visible only if the icon or the title is
   * visible. A chrome with neither keeps its inflated visibility.
   */
  private void revealIfContentVisible() {
    if (iconView.getVisibility() == View.VISIBLE
        || titleView.getVisibility() == View.VISIBLE) {

      rootView.setVisibility(View.VISIBLE);
    }
  }

  public static final class CircleTransform implements Transformation {

    public final float strokeWidth;
    public final int borderColor;

    public CircleTransform(float strokeWidth, int borderColor) {
      this.strokeWidth = strokeWidth;
      this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
      // Center-crops to a square. Example: a 300x200 source gives size 200, x 50, y 0 and radius
      // 100.
      int size = Math.min(source.getWidth(), source.getHeight());

      int x = (source.getWidth() - size) / 2;
      int y = (source.getHeight() - size) / 2;
      float r = (float) size / 2;

      Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
      // Bitmap.createBitmap can return the source itself when the crop covers all of it, so the
      // source is recycled only when a new bitmap was made.
      if (!Intrinsics.areEqual(squaredBitmap, source)) {
        source.recycle();
      }

      Bitmap output = Bitmap.createBitmap(size, size, source.getConfig());
      Canvas canvas = new Canvas(output);

      Paint paint = new Paint();
      paint.setShader(new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
      paint.setAntiAlias(true);

      canvas.drawCircle(r, r, r, paint);

      paint.setShader(null);
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(borderColor);
      paint.setStrokeWidth(strokeWidth);
      // A stroke is centered on its path, so the radius is cut by half the stroke width to keep
      // the border inside the bitmap. With width 4 and radius 100 it is drawn at 98 and spans 96
      // to 100.
      canvas.drawCircle(r, r, r - strokeWidth / 2, paint);

      squaredBitmap.recycle();
      return output;
    }

    @Override
    public String key() {
      return "CircleTransform";
    }
  }

  public static final class Companion {

    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  public static final Companion companion = new Companion(null);
}

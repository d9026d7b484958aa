package com.snap.adkit.internal;

import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlayer;

/** Stand-in for the kit's shaded player video component: hands the surface on to ExoPlayer's VideoComponent. */
public final class Z {
  private final ExoPlayer.VideoComponent component;

  public Z(ExoPlayer.VideoComponent component) {
    this.component = component;
  }

  public void a(SurfaceView surfaceView) {
    component.setVideoSurfaceView(surfaceView);
  }

  public void a(TextureView textureView) {
    component.setVideoTextureView(textureView);
  }
}

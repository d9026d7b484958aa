package com.snap.adkit.internal;

import android.net.Uri;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

/** Stand-in for the kit's shaded progressive media source factory: ExoPlayer's ProgressiveMediaSource.Factory. */
public final class q6 {
  private final ProgressiveMediaSource.Factory factory;

  public q6(N8 dataSourceFactory) {
    this.factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
  }

  public f6 a(Uri uri) {
    return new f6(factory.createMediaSource(uri));
  }
}

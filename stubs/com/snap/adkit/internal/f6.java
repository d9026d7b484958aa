package com.snap.adkit.internal;

import com.google.android.exoplayer2.source.MediaSource;

/** Stand-in for the kit's shaded media source: holds the ExoPlayer MediaSource to play. */
public final class f6 {
  public final MediaSource source;

  public f6(MediaSource source) {
    this.source = source;
  }
}

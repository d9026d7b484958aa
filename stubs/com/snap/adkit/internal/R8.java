package com.snap.adkit.internal;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;

/** Stand-in for the kit's shaded data spec: holds an ExoPlayer DataSpec for the whole resource at a URI. */
public final class R8 {
  public final DataSpec dataSpec;

  public R8(Uri uri) {
    this.dataSpec = new DataSpec(uri);
  }
}

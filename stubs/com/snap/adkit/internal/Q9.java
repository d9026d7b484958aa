package com.snap.adkit.internal;

import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/** Stand-in for the kit's shaded cache utility: caches a whole data spec, handed on to ExoPlayer's CacheWriter. */
public final class Q9 {
  /** The default cache key factory. */
  public static final CacheKeyFactory a = CacheKeyFactory.DEFAULT;

  private Q9() {
  }

  /**
   * Writes the data spec into the cache through dataSource. In ExoPlayer 2.14 the data source
   * already carries its cache and cache key factory, and a CacheWriter has no cancel flag: cache,
   * keyFactory and isCanceled are taken for the callers' form only.
   */
  public static void a(R8 dataSpec, ba cache, CacheKeyFactory keyFactory, CacheDataSource dataSource,
      CacheWriter.ProgressListener progressListener, AtomicBoolean isCanceled) throws IOException, InterruptedException {
    new CacheWriter(dataSource, dataSpec.dataSpec, null, progressListener).cache();
  }
}

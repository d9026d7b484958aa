package com.snap.adkit.internal;

import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

/** Stand-in for the kit's shaded cache data source factory: ExoPlayer's CacheDataSource.Factory over a cache and an upstream factory. */
public final class I9 implements N8 {
  private final CacheDataSource.Factory factory;

  public I9(ba cache, N8 upstreamFactory) {
    this.factory = new CacheDataSource.Factory().setCache(cache.cache).setUpstreamDataSourceFactory(upstreamFactory);
  }

  @Override
  public CacheDataSource a() {
    return factory.createDataSource();
  }
}

package com.snap.adkit.internal;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.CacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/** Stand-in for the kit's shaded simple cache: holds an ExoPlayer SimpleCache (one per folder per process). */
public final class ba {
  public final SimpleCache cache;

  public ba(File folder, CacheEvictor evictor, DatabaseProvider databaseProvider) {
    this.cache = new SimpleCache(folder, evictor, databaseProvider);
  }
}

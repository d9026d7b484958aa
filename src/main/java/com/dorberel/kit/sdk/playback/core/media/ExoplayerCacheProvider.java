package com.dorberel.kit.sdk.playback.core.media;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Keeps the one media cache of the process, in the app's cache folder. A simple cache may be
 * opened only once per folder, so every loader shares this one.
 */
public final class ExoplayerCacheProvider {
  public static final long MAX_CACHE_BYTES = 100L * 1024 * 1024;
  public static final Companion companion = new Companion(null);
  public static volatile SimpleCache cache;

  public static final class Companion {
    public Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /** Opens the cache on the first call; later contexts are ignored. */
    public final SimpleCache getCache(Context context) {
      SimpleCache result = cache;
      if (result == null) {
        synchronized (this) {
          result = cache;
          if (result == null) {
            result =
                new SimpleCache(
                    new File(context.getCacheDir(), MediaLoader.getCacheName()),
                    new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES),
                    new ExoDatabaseProvider(context));
            cache = result;
          }
        }
      }

      return result;
    }
  }
}

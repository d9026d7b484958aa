/*
 * A zero-argument Kotlin-style function that returns the process-wide SimpleCache from
 * ExoplayerCacheProvider, opening it under this context's cache folder on the first call.
 */
package com.dorberel.kit.sdk.playback.core.media;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Returns the shared cache from ExoplayerCacheProvider. MediaLoader stores it as exoplayerCache.
 */
public final class SimpleCacheProvider extends Lambda<SimpleCache> implements Function0<SimpleCache> {
    public final Context context;

    public final SimpleCache getSimpleCache() {
        // Every invocation goes through the shared companion, so all providers yield the same
        // cache instance.
        return ExoplayerCacheProvider.companion.getCache(this.context);
    }

    @Override
    public SimpleCache invoke() {
        return getSimpleCache();
    }

    public SimpleCacheProvider(Context context) {
        super(0);
        this.context = context;
    }
}

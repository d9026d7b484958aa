package com.dorberel.kit.sdk.playback.core.media;

import android.content.Context;

import com.snap.adkit.internal.By;
import com.snap.adkit.internal.Sx;
import com.snap.adkit.internal.Ta;
import com.snap.adkit.internal.Y8;

/**
 * Builds the Y8 that MediaLoader stores as defaultDataSourceFactory, using the cache name current
 * at the moment of the call.
 */
public final class CacheFactoryProvider extends By implements Sx<Y8> {
    public final Context context;

    public final Y8 createCacheDataSourceFactory() {
        return new Y8(this.context, Ta.a(this.context, MediaLoader.getCacheName()));
    }

    @Override // com.snap.adkit.internal.Sx
    public Object invoke() {
        return createCacheDataSourceFactory();
    }

    public CacheFactoryProvider(Context context) {
        super(0);
        this.context = context;
    }
}

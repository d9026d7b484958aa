package com.dorberel.kit.sdk.playback.core.media;

import android.content.Context;

import com.snap.adkit.internal.By;
import com.snap.adkit.internal.Sx;
import com.snap.adkit.internal.ba;

/**
 * Returns the shared cache from ExoplayerCacheProvider, not a data source factory. MediaLoader
 * stores it as exoplayerCache.
 */
public final class DefaultFactoryProvider extends By implements Sx<ba> {
    public final Context context;

    public final ba createDefaultDataSourceFactory() {
        return ExoplayerCacheProvider.companion.getCache(this.context);
    }

    @Override // com.snap.adkit.internal.Sx
    public Object invoke() {
        return createDefaultDataSourceFactory();
    }

    public DefaultFactoryProvider(Context context) {
        super(0);
        this.context = context;
    }
}

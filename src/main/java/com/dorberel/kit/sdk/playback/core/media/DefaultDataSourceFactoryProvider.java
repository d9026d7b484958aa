/*
 * A zero-argument Kotlin-style function that builds a new DefaultDataSourceFactory on each
 * invocation, with a user agent made from the context and MediaLoader's cache name.
 */
package com.dorberel.kit.sdk.playback.core.media;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the DefaultDataSourceFactory that MediaLoader stores as defaultDataSourceFactory, using
 * the cache name current at the moment of the call.
 */
public final class DefaultDataSourceFactoryProvider extends Lambda<DefaultDataSourceFactory> implements Function0<DefaultDataSourceFactory> {
    public final Context context;

    public final DefaultDataSourceFactory createDefaultDataSourceFactory() {
        // The cache name is read on every call, so a later name change shows up in factories built
        // afterwards.
        return new DefaultDataSourceFactory(this.context, Util.getUserAgent(this.context, MediaLoader.getCacheName()));
    }

    @Override
    public DefaultDataSourceFactory invoke() {
        return createDefaultDataSourceFactory();
    }

    public DefaultDataSourceFactoryProvider(Context context) {
        // Arity 0 matches Function0.
        super(0);
        this.context = context;
    }
}

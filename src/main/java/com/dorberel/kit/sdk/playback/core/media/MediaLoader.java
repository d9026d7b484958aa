/*
 * Builds ExoPlayer progressive media sources for playback pages and pre-fills a disk cache, and
 * both paths read through one cache-backed data source factory. The cache, the default factory and
 * the cache factory are lazy. The cache factory's provider pulls in the other two, so the first
 * call that needs it creates all three. createMediaSource returns a deferred Single that, on
 * subscription, checks that the page URL is reachable, wraps the cache factory for AES-CBC pages
 * and then builds the source. Companion.getInstance hands out one loader per process through
 * double-checked locking on the volatile instance field.
 */
package com.dorberel.kit.sdk.playback.core.media;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.dorberel.kit.sdk.playback.api.models.PageDecrypter;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.core.validation.AesCbcDecrypter;
import com.dorberel.kit.sdk.playback.core.validation.UrlValidator;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/** This class is for interfacing with ExoPlayer library */
public final class MediaLoader {

  /**
   * Each of these fields is read only through the getter below, which returns getValue() of the
   * lazy value built by LazyKt.lazy from a provider in the constructor.
   */
  public final Lazy<SimpleCache> exoplayerCache;
  public final Lazy<DefaultDataSourceFactory> defaultDataSourceFactory;
  public final Lazy<CacheDataSourceFactory> cacheDataSourceFactory;
  public static final String TAG = "ExoplayerLoader";

  /**
   * Describe the lazy properties in the order of the getters: index 0 getExoplayerCache, 1
   * getDefaultDataSourceFactory, 2 getCacheDataSourceFactory.
   */
  public static final KProperty[] delegates = {
    Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MediaLoader.class), "exoplayerCache", "getExoplayerCache()Lcom/google/android/exoplayer2/upstream/cache/SimpleCache;")),
    Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MediaLoader.class), "defaultDataSourceFactory", "getDefaultDataSourceFactory()Lcom/google/android/exoplayer2/upstream/DefaultDataSourceFactory;")),
    Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MediaLoader.class), "cacheDataSourceFactory", "getCacheDataSourceFactory()Lcom/google/android/exoplayer2/upstream/cache/CacheDataSourceFactory;"))
  };

  public static final Companion companion = new Companion(null);
  /**
   * Volatile so that the unlocked first read in getInstance sees either null or a fully
   * constructed loader, never a partly built one.
   */
  public static volatile MediaLoader instance;
  public static String cacheName = "snap-playback-core";

  /**
   * exoplayerCache takes its value from SimpleCacheProvider, which returns the shared cache.
   * defaultDataSourceFactory takes its value from DefaultDataSourceFactoryProvider.
   */
  public MediaLoader(Context context) {
    // Initiate exoplayerCache here
    this.exoplayerCache = LazyKt.lazy(new SimpleCacheProvider(context));
    // No provider runs here; each value is built on its first getValue, and LazyKt.lazy in its
    // default synchronized mode builds it once even when first calls are concurrent.
    this.defaultDataSourceFactory = LazyKt.lazy(new DefaultDataSourceFactoryProvider(context));
    this.cacheDataSourceFactory =
        LazyKt.lazy(
            new CacheDataSourceFactoryProvider());
  }

  /**
   * The marker is ignored; getInstance passes null here.
   */
  public MediaLoader(Context context, DefaultConstructorMarker marker) {
    this(context);
  }

  /**
   * Calls both other getters, so this factory is built over the same cache and default factory
   * held by this loader.
   */
  private final class CacheDataSourceFactoryProvider extends Lambda<CacheDataSourceFactory> implements Function0<CacheDataSourceFactory> {
    public CacheDataSourceFactoryProvider() {
      super(0);
    }


    public final CacheDataSourceFactory create() {
      return new CacheDataSourceFactory(getExoplayerCache(), getDefaultDataSourceFactory());
    }

    @Override
    public CacheDataSourceFactory invoke() {
      return create();
    }
  }

  public static final String getCacheName() {
    return cacheName;
  }

  private final SimpleCache getExoplayerCache() {
    return this.exoplayerCache.getValue();
  }

  private final DefaultDataSourceFactory getDefaultDataSourceFactory() {
    return this.defaultDataSourceFactory.getValue();
  }

  /**
   * The first call runs CacheDataSourceFactoryProvider, which in turn forces the cache and the
   * default factory if they are not yet built.
   */
  private final CacheDataSourceFactory getCacheDataSourceFactory() {
    return this.cacheDataSourceFactory.getValue();
  }

  /**
   * The reachability check and the factory choice run inside the Callable handed to
   * Single.fromCallable, not in this method body.
   */
  public final Single<MediaSource> createMediaSource(final PlaybackPage playbackPage) {
    // Nothing runs until subscription; the Callable then runs on an io thread, and any exception
    // it throws reaches subscribers as the Single's error rather than the caller of this method.
    return Single.fromCallable(
            new Callable<MediaSource>() {
                  public final MediaSource loadSource()
                      throws Exception {
                    // A URL that fails the reachability check ends the work with an error before
                    // any factory is requested.
                    if (!UrlValidator.INSTANCE.isReachable(playbackPage.getMediaUrl())) {
                      throw new Exception("Failed to get media source for playback");
                    } else {
                      DataSource.Factory dataSourceFactory;
                      PageDecrypter decrypter = playbackPage.getDecrypter();
                      if (decrypter instanceof AesCbcDecrypter) {
                        CacheDataSourceFactory cacheFactory = getCacheDataSourceFactory();
                        AesCbcDecrypter aesDecrypter = (AesCbcDecrypter) decrypter;
                        // The key and IV are passed on as their Base64 strings, not as the bytes
                        // the decrypter decoded.
                        dataSourceFactory =
                            new EncryptedDataSourceFactory(cacheFactory,
                                aesDecrypter.getKeyBase64(), aesDecrypter.getIvBase64());
                      } else {
                        // A null decrypter means plain media; any decrypter type other than
                        // AesCbcDecrypter is rejected rather than played without decryption.
                        if (decrypter != null) {
                          throw new UnsupportedOperationException(
                                  "EncryptedDataSourceFactory not specified for "
                                      + decrypter);
                        }

                        dataSourceFactory = getCacheDataSourceFactory();
                      }

                      // The same mediaUrl string checked above is parsed here, so the source
                      // points at the URL that passed the check.
                      return (new ProgressiveMediaSource.Factory(dataSourceFactory))
                          .createMediaSource(Uri.parse(playbackPage.getMediaUrl()));
                    }
                  }

                  @Override
                  public MediaSource call() throws Exception {
                    return this.loadSource();
                  }
                })
        .subscribeOn(Schedulers.io());
  }

  /**
   * Blocks the calling thread while the resource at the given URL is written through the cache
   * factory, into the same cache that createMediaSource reads through; no decrypter is applied on
   * this path, and IO or interruption failures propagate to the caller.
   */
  public final void cacheMedia(String media) throws IOException, InterruptedException {
    DataSpec dataSpec = new DataSpec(Uri.parse(media));
    new CacheWriter(
        getCacheDataSourceFactory().createDataSource(),
        dataSpec,
        null,
        null).cache();
  }

  public static final class Companion {
    public Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * The context is used only when the first loader is created; later calls return that loader
     * whatever context they pass. Locking on this Companion, the single static companion,
     * serializes creation.
     */
    public final MediaLoader getInstance(Context context) {
      MediaLoader loader = instance;
      if (loader == null) {
        synchronized (this) {
          loader = instance;
          if (loader == null) {
            loader = new MediaLoader(context, null);
            instance = loader;
          }
        }
      }

      return loader;
    }
  }
}

package com.dorberel.kit.sdk.playback.core.media;

import android.content.Context;
import android.net.Uri;

import com.snap.adkit.internal.By;
import com.snap.adkit.internal.Ey;
import com.snap.adkit.internal.I9;
import com.snap.adkit.internal.Ky;
import com.snap.adkit.internal.N8;
import com.snap.adkit.internal.Nw;
import com.snap.adkit.internal.Q9;
import com.snap.adkit.internal.R8;
import com.snap.adkit.internal.Sx;
import com.snap.adkit.internal.Y8;
import com.snap.adkit.internal.Zw;
import com.snap.adkit.internal.ax;
import com.snap.adkit.internal.ba;
import com.snap.adkit.internal.cz;
import com.snap.adkit.internal.f6;
import com.snap.adkit.internal.q6;
import com.snap.adkit.internal.vr;
import com.snap.adkit.internal.ConstructorMarker;
import com.dorberel.kit.sdk.playback.api.models.PageDecrypter;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.core.validation.AesCbcDecrypter;
import com.dorberel.kit.sdk.playback.core.validation.UrlValidator;

import java.io.IOException;
import java.util.concurrent.Callable;

/** This class is for interfacing with ExoPlayer library */
public final class MediaLoader {

  /**
   * Each of these fields is read only through the getter below, which returns getValue() of the
   * wrapper built by ax.a from a provider in the constructor.
   */
  public final Zw exoplayerCache;
  public final Zw defaultDataSourceFactory;
  public final Zw cacheDataSourceFactory;
  public static final String TAG = "ExoplayerLoader";

  /**
   * Order must match the getters: index 0 is read by getExoplayerCache, 1 by
   * getDefaultDataSourceFactory, 2 by getCacheDataSourceFactory.
   */
  public static final cz[] delegates = {
    Ky.a(new Ey(Ky.a(MediaLoader.class), "exoplayerCache", "getExoplayerCache()Lcom/google/android/exoplayer2/upstream/cache/SimpleCache;")),
    Ky.a(new Ey(Ky.a(MediaLoader.class), "defaultDataSourceFactory", "getDefaultDataSourceFactory()Lcom/google/android/exoplayer2/upstream/DefaultDataSourceFactory;")),
    Ky.a(new Ey(Ky.a(MediaLoader.class), "cacheDataSourceFactory", "getCacheDataSourceFactory()Lcom/google/android/exoplayer2/upstream/cache/CacheDataSourceFactory;"))
  };

  public static final Companion companion = new Companion(null);
  public static volatile MediaLoader instance;
  /**
   * Public and mutable. CacheFactoryProvider reads it through getCacheName() each time it builds
   * its factory, so a factory built earlier keeps the old name.
   */
  public static String cacheName = "snap-playback-core";

  /**
   * exoplayerCache takes its value from DefaultFactoryProvider, which returns the shared cache.
   * defaultDataSourceFactory takes its value from CacheFactoryProvider, which returns a Y8.
   */
  public MediaLoader(Context context) {
    // Initiate exoplayerCache here
    this.exoplayerCache = ax.a(new DefaultFactoryProvider(context));
    this.defaultDataSourceFactory = ax.a(new CacheFactoryProvider(context));
    this.cacheDataSourceFactory =
        ax.a(
            new CacheDataSourceFactoryProvider());
  }

  public MediaLoader(Context context, ConstructorMarker marker) {
    this(context);
  }

  /**
   * Calls both other getters, so this factory is built over the same cache and Y8 factory held by
   * this loader.
   */
  private final class CacheDataSourceFactoryProvider extends By implements Sx<I9> {
    public CacheDataSourceFactoryProvider() {
      super(0);
    }


    public final I9 create() {
      return new I9(getExoplayerCache(), getDefaultDataSourceFactory());
    }

    @Override
    public Object invoke() {
      return create();
    }
  }

  public static final String getCacheName() {
    return cacheName;
  }

  private final ba getExoplayerCache() {
    Zw exoplayerCache = this.exoplayerCache;
    cz delegate = delegates[0];
    return (ba) exoplayerCache.getValue();
  }

  private final Y8 getDefaultDataSourceFactory() {
    Zw defaultDataSourceFactory = this.defaultDataSourceFactory;
    cz delegate = delegates[1];
    return (Y8) defaultDataSourceFactory.getValue();
  }

  private final I9 getCacheDataSourceFactory() {
    Zw cacheDataSourceFactory = this.cacheDataSourceFactory;
    cz delegate = delegates[2];
    return (I9) cacheDataSourceFactory.getValue();
  }

  /**
   * The reachability check and the factory choice run inside the Callable handed to vr.b, not in
   * this method body.
   */
  public final vr<f6> createMediaSource(final PlaybackPage playbackPage) {
    return vr.b(
            new Callable() {
                  public final f6 loadSource()
                      throws Exception {
                    // An unreachable URL fails before the decrypter is looked at, so an
                    // unsupported decrypter is reported only for reachable media.
                    if (!UrlValidator.INSTANCE.isReachable(playbackPage.getMediaUrl())) {
                      throw new Exception("Failed to get media source for playback");
                    } else {
                      N8 dataSourceFactory;
                      PageDecrypter decrypter = playbackPage.getDecrypter();
                      // Only AesCbcDecrypter is supported, and its Base64 key and IV are passed
                      // on. A null decrypter means plain playback through the cache factory. Any
                      // other decrypter throws.
                      if (decrypter instanceof AesCbcDecrypter) {
                        I9 cacheFactory = getCacheDataSourceFactory();
                        AesCbcDecrypter aesDecrypter = (AesCbcDecrypter) decrypter;
                        dataSourceFactory =
                            new EncryptedDataSourceFactory(cacheFactory,
                                aesDecrypter.getKeyBase64(), aesDecrypter.getIvBase64());
                      } else {
                        if (decrypter != null) {
                          throw new UnsupportedOperationException(
                                  "EncryptedDataSourceFactory not specified for "
                                      + decrypter);
                        }

                        dataSourceFactory = getCacheDataSourceFactory();
                      }

                      return (new q6(dataSourceFactory))
                          .a(Uri.parse(playbackPage.getMediaUrl()));
                    }
                  }

                  @Override
                  public Object call() throws Exception {
                    return this.loadSource();
                  }
                })
        .b(Nw.b());
  }

  /**
   * Uses the same cache and cache factory as createMediaSource. Uri.parse does not validate the
   * string.
   */
  public final void cacheMedia(String media) throws IOException, InterruptedException {
    R8 dataSpec = new R8(Uri.parse(media));
    Q9.a(
        dataSpec,
        getExoplayerCache(),
        Q9.a,
        getCacheDataSourceFactory().a(),
        null,
        null);
  }

  public static final class Companion {
    public Companion() {}

    public Companion(ConstructorMarker marker) {
      this();
    }

    /**
     * Double-checked locking on the volatile field. The second read inside the lock stops two
     * threads from both building a loader. Only the first caller's context is used; later contexts
     * are ignored.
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

/*
 * Implements ImageLoader on one lazily built Picasso. Each load or prefetch picks a UriScheme for
 * the page, encodes the page into a custom Uri and passes it to Picasso, whose registered request
 * handlers decode that Uri again. Building Picasso pulls in the SnapImageRequestHandler, and both
 * pull in the same OkHttp3Downloader through its Lazy holder, so one downloader and disk cache
 * serve both. Picasso callbacks are forwarded to the caller's LoadListener. A process-wide loader
 * comes from SnapImageLoaderFactory.getOrCreate.
 */
package com.dorberel.kit.sdk.playback.core.image;

import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;
import android.widget.ImageView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import com.dorberel.kit.sdk.playback.api.models.ImageLoader;
import com.dorberel.kit.sdk.playback.api.models.LoadListener;
import com.dorberel.kit.sdk.playback.api.models.PageDecrypter;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.core.validation.AesCbcDecrypter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

@SuppressWarnings("WeakerAccess")
public final class SnapImageLoader implements ImageLoader {
    /**
     * These are Kotlin lazy holders in the default synchronized mode, so racing first calls still
     * build one value each.
     */
    public final Lazy<OkHttp3Downloader> downloaderLazy;
    public final Lazy<SnapImageRequestHandler> handlerLazy;
    public final Lazy<Picasso> picassoLazy;

    /**
     * Scheme selection and Uri creation run on the caller's thread before Picasso sees the
     * request. Their IllegalArgumentException therefore reaches the caller of load or prefetch,
     * not the LoadListener.
     */
    private RequestCreator buildRequest(PlaybackPage page) {
        UriScheme scheme = selectUriScheme(page);
        Uri uri = scheme.createUri(page);

        return requirePicasso().load(uri);
    }

    private UriScheme selectUriScheme(PlaybackPage page) {
        UriScheme scheme;
        if (URLUtil.isFileUrl(page.getMediaUrl())) {
            scheme = LocalUriScheme.INSTANCE;
        } else {
            PageDecrypter decrypter = page.getDecrypter();
            if (decrypter instanceof AesCbcDecrypter) {
                scheme = CbcEncryptedUriScheme.INSTANCE;
            } else {
                if (decrypter != null) {
                    throw new IllegalArgumentException("UriScheme for Decrypter is not implemented");
                }
                scheme = UnencryptedUriScheme.INSTANCE;
            }
        }
        return scheme;
    }

    private OkHttp3Downloader requireDownloader() {
        return this.downloaderLazy.getValue();
    }

    private SnapImageRequestHandler requireHandler() {
        return this.handlerLazy.getValue();
    }

    /**
     * The first call builds Picasso and, through it, the handler and the downloader.
     */
    private Picasso requirePicasso() {
        return this.picassoLazy.getValue();
    }


    public SnapImageLoader(final Context context) {
        final class DownloaderProvider extends Lambda<OkHttp3Downloader> implements Function0<OkHttp3Downloader> {
            /**
             * The cache size is 50L * 1024 * 1024 = 52,428,800 bytes. The leading 50L keeps the
             * arithmetic in long.
             */
            public final OkHttp3Downloader createDownloader() {
                // 50 MB disk cache.
                return new OkHttp3Downloader(context, 50L * 1024 * 1024);
            }

            DownloaderProvider() {
                super(0);
            }

            @Override
            public OkHttp3Downloader invoke() {
                return this.createDownloader();
            }
        }
        this.downloaderLazy = LazyKt.lazy(new DownloaderProvider());

        final class HandlerProvider extends Lambda<SnapImageRequestHandler> implements Function0<SnapImageRequestHandler> {
            public final SnapImageRequestHandler create() {
                // downloaderOf forces the shared downloader holder, so the handler fetches through
                // the same instance Picasso was given.
                return new SnapImageRequestHandler(downloaderOf(SnapImageLoader.this));
            }

            HandlerProvider() {
                super(0);
            }

            @Override
            public SnapImageRequestHandler invoke() {
                return this.create();
            }
        }
        this.handlerLazy = LazyKt.lazy(new HandlerProvider());

        final class PicassoProvider extends Lambda<Picasso> implements Function0<Picasso> {
            public final Picasso create() {
                // The two handlers accept disjoint schemes: snap.local for the local one, and the
                // CBC and unencrypted schemes for the other. At most one of them claims any
                // request.
                return (new Picasso.Builder(context)).downloader(downloaderOf(SnapImageLoader.this))
                    .addRequestHandler(handlerOf(SnapImageLoader.this))
                    .addRequestHandler(new LocalImageRequestHandler()).build();
            }

            PicassoProvider() {
                super(0);
            }

            @Override
            public Picasso invoke() {
                return create();
            }
        }

        this.picassoLazy = LazyKt.lazy(new PicassoProvider());
    }

    /**
     * Only delegates. The factory calls it with a null marker.
     */
    public SnapImageLoader(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    @Override
    public void cancel(ImageView view) {
        this.requirePicasso().cancelRequest(view);
    }

    @Override
    public void load(PlaybackPage page, ImageView view, final LoadListener loadListener) {
        // loadListener is called without a null check, so callers must pass a non-null listener.
        final class PicassoListener implements Callback {
            @Override
            public void onError(Exception exception) {
                loadListener.onError(exception);
            }

            @Override
            public void onSuccess() {
                loadListener.onSuccess();
            }
        }
        this.buildRequest(page).into(view, new PicassoListener());
    }

    @Override
    public void prefetch(PlaybackPage page, final LoadListener loadListener) {
        final class PicassoListener implements Callback {
            @Override
            public void onError(Exception exception) {
                loadListener.onError(exception);
            }
            @Override
            public void onSuccess() {
                loadListener.onSuccess();
            }
        }

        // fetch loads the image into Picasso's caches without a target view. Success means a later
        // load of the same Uri can come from cache.
        this.buildRequest(page).fetch(new PicassoListener());
    }

    @SuppressWarnings("WeakerAccess")
    public static final class SnapImageLoaderFactory {
        public SnapImageLoaderFactory() {
        }

        public SnapImageLoaderFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * This is double-checked creation. The first unlocked read of the volatile field skips the
         * lock once a loader exists, and the second read under the lock stops two racing threads
         * from both creating one. Only the first caller's context is used, reduced to its
         * application context. Later contexts are ignored.
         */
        public final SnapImageLoader getOrCreate(Context context) {
            SnapImageLoader loader;
            loader = getInstance();
            if (loader == null) {
                synchronized(this) {
                    loader = getInstance();
                    if (loader == null) {
                        SnapImageLoader created = new SnapImageLoader(context.getApplicationContext(), null);
                        setInstance(created);
                        loader = created;
                    }
                }
            }
            return loader;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static final SnapImageLoader.SnapImageLoaderFactory companion;

    public static final KProperty[] propertyDelegates;

    /**
     * The field is volatile so the unlocked read in getOrCreate sees a fully constructed loader.
     */
    public static volatile SnapImageLoader instance;

    public static final OkHttp3Downloader downloaderOf(SnapImageLoader loader) {
        return loader.requireDownloader();
    }

    public static final SnapImageRequestHandler handlerOf(SnapImageLoader loader) {
        return loader.requireHandler();
    }

    public static final SnapImageLoader getInstance() {
        return instance;
    }

    public static final void setInstance(SnapImageLoader loader) {
        instance = loader;
    }

    static {
        // Indexes 0, 1 and 2 describe the values of requireDownloader, requireHandler and
        // requirePicasso.
        propertyDelegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SnapImageLoader.class), "downloader", "getDownloader()Lcom/squareup/picasso/OkHttp3Downloader;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SnapImageLoader.class), "handler", "getHandler()Lcom/dorberel/kit/sdk/playback/core/picasso/SnapImageRequestHandler;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SnapImageLoader.class), "picasso", "getPicasso()Lcom/squareup/picasso/Picasso;"))};
        companion = new SnapImageLoader.SnapImageLoaderFactory(null);
    }
}

package com.dorberel.kit.sdk.playback.core.image;

import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.snap.adkit.internal.By;
import com.snap.adkit.internal.Ey;
import com.snap.adkit.internal.Ky;
import com.snap.adkit.internal.Sx;
import com.snap.adkit.internal.Zw;
import com.snap.adkit.internal.ax;
import com.snap.adkit.internal.cz;
import com.snap.adkit.internal.ConstructorMarker;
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
     * Each is built on first use; Picasso pulls in the handler, and both share one downloader.
     */
    public final Zw downloaderLazy;
    public final Zw handlerLazy;
    public final Zw picassoLazy;

    private RequestCreator buildRequest(PlaybackPage page) {
        UriScheme scheme = selectUriScheme(page);
        Uri uri = scheme.createUri(page);

        // Creating the URI can throw before Picasso sees the request.
        return requirePicasso().load(uri);
    }

    private UriScheme selectUriScheme(PlaybackPage page) {
        UriScheme scheme;
        // File URLs go local whatever the decrypter; remote pages choose a scheme by decrypter
        // type.
        if (URLUtil.isFileUrl(page.getMediaUrl())) {
            scheme = LocalUriScheme.INSTANCE;
        } else {
            PageDecrypter decrypter = page.getDecrypter();
            if (decrypter instanceof AesCbcDecrypter) {
                scheme = CbcEncryptedUriScheme.INSTANCE;
            } else {
                // Only AesCbcDecrypter or no decrypter is supported; any other type throws
                // IllegalArgumentException.
                if (decrypter != null) {
                    throw new IllegalArgumentException("UriScheme for Decrypter is not implemented");
                }
                scheme = UnencryptedUriScheme.INSTANCE;
            }
        }
        return scheme;
    }

    private OkHttp3Downloader requireDownloader() {
        Zw lazy = this.downloaderLazy;
        cz cz = propertyDelegates[0];
        return (OkHttp3Downloader)lazy.getValue();
    }

    private SnapImageRequestHandler requireHandler() {
        Zw lazy = this.handlerLazy;
        cz cz = propertyDelegates[1];
        return (SnapImageRequestHandler)lazy.getValue();
    }

    private Picasso requirePicasso() {
        Zw lazy = this.picassoLazy;
        cz cz = propertyDelegates[2];
        return (Picasso)lazy.getValue();
    }


    public SnapImageLoader(final Context context) {
        final class DownloaderProvider extends By implements Sx {
            /**
             * 52428800 is 50 * 1024 * 1024 bytes.
             */
            public final OkHttp3Downloader createDownloader() {
                // 50 MB disk cache.
                return new OkHttp3Downloader(context, 52428800L);
            }

            DownloaderProvider() {
                super(0);
            }

            @Override
            public Object invoke() {
                return this.createDownloader();
            }
        }
        this.downloaderLazy = ax.a((Sx)(new DownloaderProvider()));

        final class HandlerProvider extends By implements  Sx {
            public final SnapImageRequestHandler create() {
                // Uses the loader's lazy downloader, so the handler and Picasso share one instance
                // and one disk cache.
                return new SnapImageRequestHandler(downloaderOf(SnapImageLoader.this));
            }

            HandlerProvider() {
                super(0);
            }

            @Override
            public Object invoke() {
                return this.create();
            }
        }
        this.handlerLazy = ax.a((Sx)(new HandlerProvider()));

        final class PicassoProvider extends By implements  Sx {
            public final Picasso create() {
                // The two added handlers claim disjoint schemes, so their order does not change
                // routing.
                Picasso picasso = (new Picasso.Builder(context)).downloader(downloaderOf(SnapImageLoader.this))
                    .addRequestHandler(handlerOf(SnapImageLoader.this))
                    .addRequestHandler(new LocalImageRequestHandler()).build();
                return picasso;
            }

            PicassoProvider() {
                super(0);
            }

            @Override
            public Object invoke() {
                return create();
            }
        }

        this.picassoLazy = ax.a((Sx)(new PicassoProvider()));
    }

    public SnapImageLoader(Context context, ConstructorMarker marker) {
        this(context);
    }

    @Override
    public void cancel(ImageView view) {
        // Builds Picasso on the first call if nothing has used it yet.
        this.requirePicasso().cancelRequest(view);
    }

    @Override
    public void load(PlaybackPage page, ImageView view, final LoadListener loadListener) {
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
        // Picasso callbacks are forwarded unchanged to loadListener.
        this.buildRequest(page).into((ImageView)view, (Callback)(new PicassoListener()));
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

        // fetch loads into Picasso's caches without a target view.
        this.buildRequest(page).fetch((Callback)(new PicassoListener()));
    }

    @SuppressWarnings("WeakerAccess")
    public static final class SnapImageLoaderFactory {
        public SnapImageLoaderFactory() {
        }

        public SnapImageLoaderFactory(ConstructorMarker marker) {
            this();
        }

        /**
         * Double-checked creation: instance is volatile, so a reader sees a fully built loader;
         * the lock is this factory.
         */
        public final SnapImageLoader getOrCreate(Context context) {
            SnapImageLoader loader;
            loader = getInstance();
            if (loader == null) {
                synchronized(this) {
                    loader = getInstance();
                    if (loader == null) {
                        // Keeps the application context so the shared loader holds no Activity;
                        // contexts passed after creation are ignored.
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

    public static final cz[] propertyDelegates;

    /**
     * Read and written by the factory's double-checked getOrCreate.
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
        // Order matters: indexes 0, 1 and 2 are read by requireDownloader, requireHandler and
        // requirePicasso.
        propertyDelegates = new cz[]{Ky.a(new Ey(Ky.a(SnapImageLoader.class), "downloader", "getDownloader()Lcom/squareup/picasso/OkHttp3Downloader;")),
            Ky.a(new Ey(Ky.a(SnapImageLoader.class), "handler", "getHandler()Lcom/dorberel/kit/sdk/playback/core/picasso/SnapImageRequestHandler;")),
            Ky.a(new Ey(Ky.a(SnapImageLoader.class), "picasso", "getPicasso()Lcom/squareup/picasso/Picasso;"))};
        companion = new SnapImageLoader.SnapImageLoaderFactory(null);
    }
}

/*
 * Handles remote pages for Picasso under the unencrypted and CBC-encrypted schemes. load recovers
 * the real URL from the request Uri and fetches it through the shared Downloader with a one-day
 * max-age. It then returns the body as an okio Source, tagged NETWORK or DISK. For the CBC scheme,
 * the decrypter parsed from the same Uri wraps the body stream, so Picasso decodes plaintext. The
 * unencrypted scheme yields no decrypter, and its body passes through unchanged.
 */
package com.dorberel.kit.sdk.playback.core.image;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.dorberel.kit.sdk.playback.api.models.PageDecrypter;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Okio;
import okio.Source;

/**
 * RequestHandler responsible for fetching and decrypting remote assets using either
 * [com.dorberel.kit.sdk.playback.core.image.CbcEncryptedUriScheme] or
 * [com.dorberel.kit.sdk.playback.core.image.UnencryptedUriScheme].
 */
public final class SnapImageRequestHandler extends RequestHandler {

    public static final SnapImageRequestHandler.RequestHandlerCompanion companion = new SnapImageRequestHandler.RequestHandlerCompanion(
        null
    ) ;

    /**
     * This is the downloader SnapImageLoader also gives Picasso, so both share one HTTP cache.
     */
    public final Downloader downloader;

    @Override
    public boolean canHandleRequest(Request request) {
        String scheme = request.uri.getScheme();
        // This must accept exactly the schemes load branches on. Any other scheme reaching load
        // throws IllegalArgumentException.
        return Intrinsics.areEqual(scheme, CbcEncryptedUriScheme.INSTANCE.getScheme()) || Intrinsics.areEqual(scheme, UnencryptedUriScheme.INSTANCE.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Uri uri = request.uri;
        String scheme = request.uri.getScheme();

        UriScheme uriScheme;
        // The two branches differ only in which UriScheme instance they use. A change to the fetch
        // or result logic must be made in both.
        if (Intrinsics.areEqual(scheme, UnencryptedUriScheme.INSTANCE.getScheme())) {
            uriScheme = (UriScheme)UnencryptedUriScheme.INSTANCE;
            String url = uriScheme.extractUrl(uri);
            // max-age of one day (86,400 seconds) lets a cached response up to a day old be used
            // without going to the network.
            CacheControl cacheControl = new CacheControl.Builder().maxAge(1, TimeUnit.DAYS).build();
            okhttp3.Request okRequest = new okhttp3.Request.Builder().url(url).cacheControl(cacheControl).build();
            Response response = this.downloader.load(okRequest);
            ResponseBody body = response.body();
            // A failing response or missing body closes any body and throws IOException carrying
            // the response's code().
            if (response.isSuccessful() && body != null) {
                Picasso.LoadedFrom from;
                // A non-null cacheResponse means OkHttp answered from its cache, so the result is
                // reported as DISK rather than NETWORK.
                if (response.cacheResponse() == null) {
                    from = Picasso.LoadedFrom.NETWORK;
                } else {
                    from = Picasso.LoadedFrom.DISK;
                }
                // A DISK result whose body has content length 0 closes the body and fails with IOException.
                if (from == Picasso.LoadedFrom.DISK && body.contentLength() == 0L) {
                    body.close();
                    throw new IOException("Received response with 0 content-length header.");
                } else {
                    Source bodySource = body.source();
                    // UnencryptedUriScheme.parseUri always returns null, so in this branch
                    // bodySource stays the raw body.
                    PageDecrypter decrypter = uriScheme.parseUri(uri);
                    if (decrypter != null) {
                        bodySource = decryptedSource(decrypter, body);
                    }
                    return new Result(bodySource, from);
                }
            } else {
                if (body != null) {
                    body.close();
                }
                throw new IOException("HTTP with response " + response.code());
            }
        } else if (Intrinsics.areEqual(scheme, CbcEncryptedUriScheme.INSTANCE.getScheme())) {
            uriScheme = (UriScheme)CbcEncryptedUriScheme.INSTANCE;
            String url = uriScheme.extractUrl(uri);
            CacheControl cacheControl = new CacheControl.Builder().maxAge(1, TimeUnit.DAYS).build();
            okhttp3.Request okRequest = new okhttp3.Request.Builder().url(url).cacheControl(cacheControl).build();
            Response response = this.downloader.load(okRequest);
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                Picasso.LoadedFrom from;
                if (response.cacheResponse() == null) {
                    from = Picasso.LoadedFrom.NETWORK;
                } else {
                    from = Picasso.LoadedFrom.DISK;
                }
                if (from == Picasso.LoadedFrom.DISK && body.contentLength() == 0L) {
                    body.close();
                    throw new IOException("Received response with 0 content-length header.");
                } else {
                    Source bodySource = body.source();
                    // CbcEncryptedUriScheme.parseUri builds a new AesCbcDecrypter from the Uri's
                    // key and IV values, or throws IllegalArgumentException if either is missing.
                    PageDecrypter decrypter = uriScheme.parseUri(uri);
                    // The body's stream is decrypted, and the output replaces bodySource.
                    if (decrypter != null) {
                        bodySource = decryptedSource(decrypter, body);
                    }
                    return new Result(bodySource, from);
                }
            } else {
                if (body != null) {
                    body.close();
                }
                throw new IOException("HTTP with response " + response.code());
            }
        } else {
            throw new IllegalArgumentException("SnapImageRequestHandler does not support " + scheme);
        }
    }


    /**
     * The decrypter wraps the body's InputStream, and the wrapped stream is turned back into a
     * Source. A GeneralSecurityException is rethrown as IOException because load declares only
     * IOException, so Picasso reports it as a load failure.
     */
    private static Source decryptedSource(PageDecrypter decrypter, ResponseBody body) throws IOException {
        try {
            return Okio.source(decrypter.decrypt(body.source().inputStream()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public SnapImageRequestHandler(Downloader downloader) {
        this.downloader = downloader;
    }

    public static final class RequestHandlerCompanion {

        public RequestHandlerCompanion() {
        }

        public RequestHandlerCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

package com.dorberel.kit.sdk.playback.core.image;

import android.net.Uri;

import com.dorberel.kit.sdk.playback.api.models.PageDecrypter;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;

/**
 * Defines a local URI scheme (e.g.: for file-system stored assets) that processes URIs with the
 * scheme snap.local and the file URL in the snap.url query parameter.
 *
 * The scheme does not use a decrypter.
 */
public final class LocalUriScheme extends UriScheme {
    public static final LocalUriScheme INSTANCE ;

    public static String scheme;

    @Override
    public Uri createUri(PlaybackPage page) {
        return this.createUriBuilder(page).build();
    }

    @Override
    public PageDecrypter parseUri(Uri uri) {
        // No decrypter: local files are decoded as stored by LocalImageRequestHandler.
        return null;
    }

    @Override
    public String getScheme() {
        return scheme;
    }

    public LocalUriScheme() {
    }

    static {
        // LocalImageRequestHandler.canHandleRequest matches on this string.
        scheme = "snap.local";
        INSTANCE = new LocalUriScheme();
        scheme = "snap.local";
    }
}

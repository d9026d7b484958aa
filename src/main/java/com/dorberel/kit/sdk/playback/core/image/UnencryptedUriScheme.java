package com.dorberel.kit.sdk.playback.core.image;

import android.net.Uri;

import com.dorberel.kit.sdk.playback.api.models.PageDecrypter;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;

/**
 * Defines an unencrypted URI scheme that processes URIs with the scheme snap.unencrypted and the
 * remote URL in the snap.url query parameter.
 *
 * The scheme does not use a decrypter.
 */
public final class UnencryptedUriScheme extends UriScheme {
    public static final UnencryptedUriScheme INSTANCE ;

    public static String scheme;

    @Override
    public Uri createUri(PlaybackPage page){
        return this.createUriBuilder(page).build();
    }

    @Override
    public PageDecrypter parseUri(Uri uri) {
        // Null tells SnapImageRequestHandler to return the fetched body without decrypting it.
        return null;
    }

    @Override
    public String getScheme() {
        return scheme;
    }

    public UnencryptedUriScheme() {
    }

    static {
        // SnapImageRequestHandler matches on this string and fetches snap.url over the network.
        scheme = "snap.unencrypted";
        INSTANCE = new UnencryptedUriScheme();
        scheme = "snap.unencrypted";
    }
}

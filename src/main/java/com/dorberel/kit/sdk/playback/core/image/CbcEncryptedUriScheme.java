/*
 * Turns a page with an AES-CBC decrypter into a custom image Uri and back. createUri starts from
 * the base builder, which holds the scheme and the page's media URL, and appends the decrypter's
 * key and IV in Base64. parseUri reads those two values back into a new AesCbcDecrypter. The
 * static block sets the shared INSTANCE and the scheme string, which SnapImageRequestHandler
 * compares request URIs against.
 */
package com.dorberel.kit.sdk.playback.core.image;

import android.net.Uri;

import com.dorberel.kit.sdk.playback.api.models.PageDecrypter;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.core.validation.AesCbcDecrypter;

/**
 * UriScheme that includes CBC decryption properties
 */
public final class CbcEncryptedUriScheme extends UriScheme {

    public final static CbcEncryptedUriScheme INSTANCE ;
    public static String scheme;

    public CbcEncryptedUriScheme() {
    }

    /**
     * create URI with decryption properties
     * @param page PlaybackPage
     * @return Uri for a PlaybackPage
     */
    @Override
    public Uri createUri(PlaybackPage page){

        Uri.Builder builder = this.createUriBuilder(page);
        // The builder is made first, but a page whose decrypter is null or any type other than
        // AesCbcDecrypter gets no URI and throws IllegalArgumentException.
        if (!(page.getDecrypter() instanceof AesCbcDecrypter)) {
            throw new IllegalArgumentException("CbcEncryptedUriScheme.createUri requires a PlaybackPageModel with a CbcDecrypter");
        } else {
            builder.appendQueryParameter("snap.cbc.key", ((AesCbcDecrypter)page.getDecrypter()).getKeyBase64());
            builder.appendQueryParameter("snap.cbc.iv", ((AesCbcDecrypter)page.getDecrypter()).getIvBase64());
            return builder.build();
        }
    }

    /**
     * parse the URL into a PageDecrypter
     * @param uri Uri to parse
     * @return PageDecrypter
     */
    @Override
    public PageDecrypter parseUri(Uri uri){
        String key = uri.getQueryParameter("snap.cbc.key");
        String iv = uri.getQueryParameter("snap.cbc.iv");
        // Both values must be present. Unlike the local and unencrypted schemes, which return
        // null, a missing key or IV here throws.
        if (key != null && iv != null) {
            return new AesCbcDecrypter(key, iv);
        } else {
            throw new IllegalArgumentException("Uri is missing required query parameter.");
        }
    }

    @Override
    public String getScheme() {
        return scheme;
    }

    static {
        scheme = "snap.cbc.encrypted";
        INSTANCE = new CbcEncryptedUriScheme();
        scheme = "snap.cbc.encrypted";
    }
}

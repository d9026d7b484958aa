package com.dorberel.kit.sdk.playback.core.image;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.dorberel.kit.sdk.playback.api.models.PageDecrypter;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;

/**
 * Picasso communicates one piece of information through the Uri: the URL to be fetched. How that
 * URL is fetched depends on whether the page represents local or remote content, is encrypted, etc.
 * This class encapsulates the logic for representing this information as picasso expects it.
 *
 * Every UriScheme is capable of producing an identifying scheme string, conveying a URL via Uri,
 * and extracting a URL from a Uri.
 *
 * Every strategy follows a similar format. Uri.Builder is pre-populated with the scheme string
 * and URL parameter, to which each UriScheme adds what it needs.
 *
 * This class is also responsible for Decrypter creation, as it's related to the Uri scheme.
 */
public abstract class UriScheme {

    public static final UriScheme.UriSchemeCompanion companion = new UriScheme.UriSchemeCompanion(
        null);

    public final Uri.Builder createUriBuilder(PlaybackPage page) {
        // Every URI carries the page URL in snap.url; subclasses append their own parameters after
        // it.
        return (new Uri.Builder()).scheme(this.getScheme()).appendQueryParameter("snap.url",
            page.getMediaUrl());
    }

    public final String extractUrl(Uri uri) {
        // A URI without snap.url fails with IllegalArgumentException.
        String url = uri.getQueryParameter("snap.url");
        if (url != null) {
            return url;
        } else {
            throw new IllegalArgumentException("Uri missing URL parameter.");
        }
    }

    public abstract Uri createUri(PlaybackPage page);

    /**
     * Returns the decrypter encoded in the URI, or null for schemes without one.
     */
    public abstract PageDecrypter parseUri(Uri uri);

    /**
     * Must differ between subclasses, since request handlers choose a scheme by comparing this
     * string.
     */
    public abstract String getScheme();

    public static final class UriSchemeCompanion {

        public UriSchemeCompanion() {
        }

        public UriSchemeCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

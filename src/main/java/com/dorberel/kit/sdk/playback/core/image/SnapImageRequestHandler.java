package com.dorberel.kit.sdk.playback.core.image;

import android.net.Uri;

import com.snap.adkit.internal.Ay;
import com.snap.adkit.internal.CA;
import com.snap.adkit.internal.DA;
import com.snap.adkit.internal.HA;
import com.snap.adkit.internal.JA;
import com.snap.adkit.internal.Jz;
import com.snap.adkit.internal.Kz;
import com.snap.adkit.internal.XC;
import com.snap.adkit.internal.fD;
import com.snap.adkit.internal.ConstructorMarker;
import com.dorberel.kit.sdk.playback.api.models.PageDecrypter;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * RequestHandler responsible for fetching and decrypting remote assets using either
 * [com.dorberel.kit.sdk.playback.core.image.CbcEncryptedUriScheme] or
 * [com.dorberel.kit.sdk.playback.core.image.UnencryptedUriScheme].
 */
public final class SnapImageRequestHandler extends RequestHandler {

    public static final SnapImageRequestHandler.RequestHandlerCompanion companion = new SnapImageRequestHandler.RequestHandlerCompanion(
        null
    ) ;

    public final Downloader downloader;

    @Override
    public boolean canHandleRequest(Request request) {
        String scheme = request.uri.getScheme();
        // Accepts only the two remote schemes; local URIs are left to LocalImageRequestHandler.
        return Ay.a(scheme, CbcEncryptedUriScheme.INSTANCE.getScheme()) || Ay.a(scheme, UnencryptedUriScheme.INSTANCE.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Uri uri = request.uri;
        String scheme = request.uri.getScheme();

        UriScheme uriScheme;
        // Both branches run the same download steps and differ only in which UriScheme supplies
        // the URL and decrypter.
        if (Ay.a(scheme, UnencryptedUriScheme.INSTANCE.getScheme())) {
            uriScheme = (UriScheme)UnencryptedUriScheme.INSTANCE;
            String url = uriScheme.extractUrl(uri);
            Kz cacheControl = (new Jz()).a(1, TimeUnit.DAYS).a();
            DA okRequest = new CA().b(url).a(cacheControl).a();
            HA response = this.downloader.load(okRequest);
            JA body = response.b();
            // A failing response or missing body closes any body and throws IOException carrying
            // the response's i().
            if (response.q() && body != null) {
                Picasso.LoadedFrom from;
                // A non-null e() marks the result DISK, a null one NETWORK.
                if (response.e() == null) {
                    from = Picasso.LoadedFrom.NETWORK;
                } else {
                    from = Picasso.LoadedFrom.DISK;
                }
                // A DISK result whose body i() is 0 closes the body and fails with IOException.
                if (from == Picasso.LoadedFrom.DISK && body.i() == 0L) {
                    body.close();
                    throw new IOException("Received response with 0 content-length header.");
                } else {
                    fD bodySource = body.p();
                    // Always null for this scheme, so the body is returned as fetched.
                    PageDecrypter decrypter = uriScheme.parseUri(uri);
                    if (decrypter != null) {
                        bodySource = XC.a(decrypter.decrypt(body.p().o()));
                    }
                    return new Result(bodySource, from);
                }
            } else {
                if (body != null) {
                    body.close();
                }
                throw new IOException("HTTP with response " + response.i());
            }
        } else if (Ay.a(scheme, CbcEncryptedUriScheme.INSTANCE.getScheme())) {
            uriScheme = (UriScheme)CbcEncryptedUriScheme.INSTANCE;
            String url = uriScheme.extractUrl(uri);
            Kz cacheControl = (new Jz()).a(1, TimeUnit.DAYS).a();
            DA okRequest = new CA().b(url).a(cacheControl).a();
            HA response = this.downloader.load(okRequest);
            JA body = response.b();
            if (response.q() && body != null) {
                Picasso.LoadedFrom from;
                if (response.e() == null) {
                    from = Picasso.LoadedFrom.NETWORK;
                } else {
                    from = Picasso.LoadedFrom.DISK;
                }
                if (from == Picasso.LoadedFrom.DISK && body.i() == 0L) {
                    body.close();
                    throw new IOException("Received response with 0 content-length header.");
                } else {
                    fD bodySource = body.p();
                    PageDecrypter decrypter = uriScheme.parseUri(uri);
                    // The body's o() result is decrypted, and the output replaces bodySource.
                    if (decrypter != null) {
                        bodySource = XC.a(decrypter.decrypt(body.p().o()));
                    }
                    return new Result(bodySource, from);
                }
            } else {
                if (body != null) {
                    body.close();
                }
                throw new IOException("HTTP with response " + response.i());
            }
        } else {
            // Any other scheme fails with IllegalArgumentException; canHandleRequest keeps such
            // requests away.
            throw new IllegalArgumentException("SnapImageRequestHandler does not support " + scheme);
        }
    }


    public SnapImageRequestHandler(Downloader downloader) {
        this.downloader = downloader;
    }

    public static final class RequestHandlerCompanion {

        public RequestHandlerCompanion() {
        }

        public RequestHandlerCompanion(ConstructorMarker marker) {
            this();
        }
    }
}

/*
 * Loads file-system pages for Picasso. canHandleRequest accepts only URIs whose scheme equals
 * LocalUriScheme's. load takes the snap.url value back out of the request Uri, parses it, and
 * decodes the file at its path into a Bitmap reported as loaded from DISK.
 */
package com.dorberel.kit.sdk.playback.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

/**
 * RequestHandler responsible for fetching locally-stored assets using
 * [com.dorberel.kit.sdk.playback.core.image.LocalUriScheme].
 */
public final class LocalImageRequestHandler extends RequestHandler {

    @Override
    public boolean canHandleRequest(Request request) {
        return Intrinsics.areEqual(request.uri.getScheme(), LocalUriScheme.INSTANCE.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        Uri uri = Uri.parse(LocalUriScheme.INSTANCE.extractUrl(request.uri));
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}

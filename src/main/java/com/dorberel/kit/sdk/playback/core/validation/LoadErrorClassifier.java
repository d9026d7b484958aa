package com.dorberel.kit.sdk.playback.core.validation;

import com.snap.adkit.internal.Ez;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class LoadErrorClassifier {
    /**
     * True for DecryptionException, for any FileNotFoundException, and for another IOException
     * whose non-null message passes Ez.a for "403" or "404". FileNotFoundException is tested
     * first, so its message is never checked. Everything else, including null, gives false.
     */
    public static final boolean isRecoverableLoadError(Throwable error) {
        boolean result;
        label42: {
            if (!(error instanceof DecryptionException) && !(error instanceof FileNotFoundException)) {
                if (error instanceof IOException) {
                    String message = error.getMessage();
                    if (message != null && (Ez.a(message, "403", false, 2, null) || Ez.a(message, "404", false, 2, null))) {
                        result = true;
                        break label42;
                    }
                }

                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }
}

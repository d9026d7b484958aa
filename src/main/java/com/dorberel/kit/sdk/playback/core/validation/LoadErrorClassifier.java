package com.dorberel.kit.sdk.playback.core.validation;

import kotlin.text.StringsKt;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class LoadErrorClassifier {
    /**
     * True for DecryptionException, for any FileNotFoundException, and for another IOException
     * whose non-null message contains "403" or "404". FileNotFoundException is tested
     * first, so its message is never checked. Everything else, including null, gives false.
     */
    public static final boolean isRecoverableLoadError(Throwable error) {
        boolean result;
        classified: {
            if (!(error instanceof DecryptionException) && !(error instanceof FileNotFoundException)) {
                if (error instanceof IOException) {
                    String message = error.getMessage();
                    if (message != null && (StringsKt.contains(message, "403", false) || StringsKt.contains(message, "404", false))) {
                        result = true;
                        break classified;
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

/*
 * Checked exception with an optional message and cause.
 */
package com.dorberel.kit.sdk.playback.core.validation;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DecryptionException extends Exception {
    public DecryptionException() {
        this(null, null, 3, null);
    }

    /**
     * The mask marks defaulted arguments: bit 1 swaps the message for an empty string and bit 2
     * swaps the cause for null; the no-argument constructor passes 3.
     */
    public DecryptionException(String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : message, (mask & 2) != 0 ? null : cause);
    }

    public DecryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.dorberel.kit.sdk.playback.core.timing;

/**
 * Lifecycle event of metric emission.
 */
public enum IntentEventType {
    /**
     * I2FD metric: the first page of a session was displayed.
     */
    INTENT_TO_FIRST_DISPLAYED,
    /**
     * I2ND metric.
     */
    INTENT_TO_NEXT_DISPLAYED,
    /**
     * I2FA metric: the first page of a session was hidden before it was displayed.
     */
    INTENT_TO_FIRST_ABANDONED,
    /**
     * I2NA metric.
     */
    INTENT_TO_NEXT_ABANDONED
}

/*
 * Returns milliseconds since boot, including deep sleep, via SystemClock.elapsedRealtime.
 */
package com.dorberel.kit.sdk.playback.core.timing;

import android.os.SystemClock;

public final class Clock {
    public final long elapsedRealtimeMs() {
        return SystemClock.elapsedRealtime();
    }
}

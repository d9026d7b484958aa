/*
 * Holds the moment a user asked to open playback, as two millisecond times and an EntryPlaySource.
 * IntentTracker starts the first page's metric from intentElapsedRealtimeMs and stamps every
 * completed metric with intentTimeMs. playbackState is fixed at UNPREPARED by the constructor.
 * equals, hashCode and toString use only the two times and the source.
 */
package com.dorberel.kit.sdk.playback.core.timing;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;

/**
 * State relevant to user intent to view a snap.
 */
public final class IntentState {

    /**
     * Both constructors end in the main one, so this is always UNPREPARED.
     */
    public final PlaybackState playbackState;
    public long intentElapsedRealtimeMs;
    public long intentTimeMs;
    public EntryPlaySource entryPlaySource;

    /**
     * Gets playback state.
     */
    public final PlaybackState getPlaybackState() {
        return this.playbackState;
    }

    /**
     * Gets intent elapsed time.
     */
    public final long getIntentElapsedRealtimeMs() {
        return this.intentElapsedRealtimeMs;
    }

    /**
     * Gets intent time.
     */
    public final long getIntentTimeMs() {
        return this.intentTimeMs;
    }

    /**
     * Gets entry play source.
     */
    public final EntryPlaySource getEntryPlaySource() {
        return this.entryPlaySource;
    }

    public IntentState(
        long intentElapsedRealtimeMs,
        long intentTimeMs,
        EntryPlaySource entryPlaySource
    ) {
        this.intentElapsedRealtimeMs = intentElapsedRealtimeMs;
        this.intentTimeMs = intentTimeMs;
        this.entryPlaySource = entryPlaySource;
        this.playbackState = PlaybackState.UNPREPARED;
    }

    /**
     * Constructor that uses {@link EntryPlaySource#DEFAULT} when bit 4 of the mask is set.
     */
    public IntentState(long intentElapsedRealtimeMs, long intentTimeMs, EntryPlaySource entryPlaySource, int mask, DefaultConstructorMarker marker) {
        // The test is the value 4 in the mask. A mask of 4 or 6 replaces the given source with
        // DEFAULT, while 0 or 3 keeps it.
        this(
            intentElapsedRealtimeMs, 
            intentTimeMs, 
            (mask & 4) != 0 ? EntryPlaySource.DEFAULT : entryPlaySource);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof IntentState) {
                IntentState other = (IntentState)o;
                // playbackState is left out of equality, since it is UNPREPARED for every
                // instance.
                return this.intentElapsedRealtimeMs == other.intentElapsedRealtimeMs
                    && this.intentTimeMs == other.intentTimeMs
                    && Intrinsics.areEqual(this.entryPlaySource, other.entryPlaySource);
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        long value = this.intentElapsedRealtimeMs;
        // Folds the 64-bit value into 32 bits by XOR of its high and low halves, as Long.hashCode
        // does. For example, 1 hashes to 1.
        int elapsedHash = (int) (value ^ value >>> 32);
        value = this.intentTimeMs;
        int timeHash = (int) (value ^ value >>> 32);
        EntryPlaySource source = this.entryPlaySource;
        // The hashes are combined with multiplier 31, and a null source contributes 0.
        return ((elapsedHash * 31 + timeHash) * 31) + (source != null ? source.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "IntentState(intentElapsedRealtimeMs=" + this.intentElapsedRealtimeMs + 
            ", intentTimeMs=" + this.intentTimeMs + ", " +
            "entryPlaySource=" + this.entryPlaySource + ")";
    }
}

package com.dorberel.kit.sdk.playback.core.timing;

/**
 * Source of player opening begin play
 */
public enum EntryPlaySource {
    /**
     * Used for every trigger that is neither auto-advance nor a tap.
     */
    DEFAULT,
    AUTO,
    TAP
}

package com.dorberel.kit.sdk.playback.api.models;

/**
 * How the host moves from one page to the next; listeners receive it unchanged.
 */
public interface PageTransition {
}

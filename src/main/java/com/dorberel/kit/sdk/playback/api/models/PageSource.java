package com.dorberel.kit.sdk.playback.api.models;

/**
 * Where a page comes from, as the host describes it; intent metrics carry it unchanged.
 */
public interface PageSource {
}

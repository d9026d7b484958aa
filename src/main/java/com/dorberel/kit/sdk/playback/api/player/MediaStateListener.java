package com.dorberel.kit.sdk.playback.api.player;

/**
 * Told of each change of a page's media state.
 */
public interface MediaStateListener {
  void onMediaStateUpdate(String pageId, PlaybackState state);
}

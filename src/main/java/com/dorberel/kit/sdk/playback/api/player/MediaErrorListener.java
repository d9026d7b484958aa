package com.dorberel.kit.sdk.playback.api.player;

/**
 * Told when a page's media fails to load or play.
 */
public interface MediaErrorListener {
  void onMediaError(String pageId, Throwable throwable);
}

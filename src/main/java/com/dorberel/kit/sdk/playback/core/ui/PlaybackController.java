package com.dorberel.kit.sdk.playback.core.ui;

/**
 * Lifecycle of a page's playback: setState() prepares, play() shows, detach() stops showing and
 * release() frees.
 */
public interface PlaybackController {
  void setState();

  void play();

  void detach();

  void release();
}

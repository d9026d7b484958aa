package com.dorberel.kit.sdk.playback.api.player;

/**
 * State of one page's media.
 */
public enum PlaybackState {
  UNPREPARED,
  PREPARING,
  READY,
  PLAYING,
  COMPLETED,
  ERROR
}

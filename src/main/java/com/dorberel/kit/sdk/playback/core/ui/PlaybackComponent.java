package com.dorberel.kit.sdk.playback.core.ui;

import com.dorberel.kit.sdk.playback.api.player.PlaybackState;

/**
 * An overlay that follows its page's lifecycle: bound on prepare, told the state on play, then
 * detached and reset.
 */
public interface PlaybackComponent {
  void bind();

  void onPlaybackStateChanged(PlaybackState newState);

  void onDetach();

  void onReset();
}

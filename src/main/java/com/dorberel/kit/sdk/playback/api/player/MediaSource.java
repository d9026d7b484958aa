package com.dorberel.kit.sdk.playback.api.player;

import com.dorberel.kit.sdk.playback.api.ui.PlaybackViewConfig;

/**
 * The host's player view settings that media controllers follow.
 */
public interface MediaSource {
  PlaybackViewConfig.FillMode getDisplayMode();
}

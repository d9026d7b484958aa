package com.dorberel.kit.sdk.playback.api.ui;

/**
 * Why playback moved to another page.
 */
public enum PageChangeReason {
  AUTO_ADVANCE,
  TAP_LEFT,
  TAP_RIGHT,
  PLAYER_OPEN
}

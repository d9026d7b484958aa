package com.dorberel.kit.sdk.playback.api.ui;

/**
 * Settings of the playback view.
 */
public final class PlaybackViewConfig {

  /**
   * How media is fitted into its view.
   */
  public enum FillMode {
    DEFAULT,
    CENTER_CROP
  }

  private PlaybackViewConfig() {
  }
}

/*
 * Returns the playback core's layout, view, dimension and color resource ids through one shared
 * instance; each method returns one constant and keeps no state.
 */
package com.snap.adkit.internal;

import com.dorberel.kit.sdk.playback.core.R;

/**
 * The playback core's resource ids, as its overlay controllers look them up.
 */
public final class PlaybackResources {
  public static final PlaybackResources ids = new PlaybackResources();

  /**
   * The private constructor leaves `ids` as the only instance callers can reach.
   */
  private PlaybackResources() {
  }

  public int chromeLayout() {
    return R.layout.playback_chrome;
  }

  public int chromeIconId() {
    return R.id.playback_chrome_icon;
  }

  public int chromeTitleId() {
    return R.id.playback_chrome_title;
  }

  public int chromeSubtitleId() {
    return R.id.playback_chrome_subtitle;
  }

  /**
   * This is a resource id, not a pixel value, as with the stroke width and spinner size below.
   */
  public int chromeIconSize() {
    return R.dimen.playback_chrome_icon_size;
  }

  public int chromeIconStrokeWidth() {
    return R.dimen.playback_chrome_icon_stroke_width;
  }

  public int chromeIconStrokeColor() {
    return R.color.playback_chrome_icon_stroke;
  }

  public int retryLayout() {
    return R.layout.playback_retry;
  }

  public int retryButtonId() {
    return R.id.playback_retry_button;
  }

  public int loadingSpinnerSize() {
    return R.dimen.playback_loading_spinner_size;
  }
}

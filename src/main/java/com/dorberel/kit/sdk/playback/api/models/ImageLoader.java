package com.dorberel.kit.sdk.playback.api.models;

import android.widget.ImageView;

/**
 * Loads image pages into views or into the cache.
 */
public interface ImageLoader {
  void load(PlaybackPage page, ImageView view, LoadListener loadListener);

  void prefetch(PlaybackPage page, LoadListener loadListener);

  void cancel(ImageView view);
}

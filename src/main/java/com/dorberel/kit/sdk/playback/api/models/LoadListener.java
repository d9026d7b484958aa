package com.dorberel.kit.sdk.playback.api.models;

/**
 * Told once how an image load ended.
 */
public interface LoadListener {
  void onSuccess();

  void onError(Exception exception);
}

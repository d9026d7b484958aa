/*
 * Collects the callbacks of a playback session: on top of per-page media state and errors from the
 * two interfaces it extends, it gets page changes with reason, transition and timestamp, hide and
 * show events with the state at that moment, and the end of the playlist and close requests.
 */
package com.dorberel.kit.sdk.playback.api.ui;

import com.dorberel.kit.sdk.playback.api.models.PageTransition;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.api.player.MediaErrorListener;
import com.dorberel.kit.sdk.playback.api.player.MediaStateListener;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;

/**
 * Follows a playback session: page changes and visibility, besides each page's media state and
 * errors.
 */
public interface PlaybackListener extends MediaStateListener, MediaErrorListener {
  void onPageChanging(PlaybackPage fromPage, PlaybackPage toPage, PageChangeReason triggerReason,
      PageTransition transitionType, PlaybackState playbackState, long timestamp);

  void onPageHidden(PlaybackPage page, PageChangeReason triggerReason, PlaybackState playbackState);

  void onPageVisible(PlaybackPage page, PageChangeReason triggerReason, PlaybackState playbackState);

  void onPlaylistCompleted();

  void onRequestClosePlayer();
}

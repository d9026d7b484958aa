/*
 * Shows a centered retry button over the player when media fails, and asks the Preparable to
 * prepare again when the button is tapped. The media listener shows the view on ERROR and hides it
 * on every other state. onPlaybackStateChanged only shows it on ERROR, and onDetach hides it.
 */
package com.dorberel.kit.sdk.playback.core.ui.controllers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.snap.adkit.internal.PlaybackResources;
import com.dorberel.kit.sdk.playback.api.player.MediaStateListener;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;
import com.dorberel.kit.sdk.playback.core.ui.PlaybackComponent;
import com.dorberel.kit.sdk.playback.core.ui.media.Preparable;

public final class RetryViewController implements PlaybackOverlay, PlaybackComponent {

  public final View rootView;
  public final Button retryButton;
  public final Preparable retryModel;

  public RetryViewController(Context context, Preparable retryModel) {
    this.retryModel = retryModel;
    this.rootView = View.inflate(context, PlaybackResources.ids.retryLayout(), null);
    this.retryButton = rootView.findViewById(PlaybackResources.ids.retryButtonId());

    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tap asks for another prepare. Nothing here disables the button or checks the
        // current state first.
        retryModel.requestPrepare();
      }
    });
  }

  /**
   * Because any update other than ERROR hides the view, a retry that moves the media to PREPARING
   * removes the button straight away.
   */
  public final MediaStateListener mediaListener = new MediaStateListener() {
    @Override
    public void onMediaStateUpdate(String mediaId, PlaybackState state) {
      switch (state) {
        case ERROR:
          show();
          break;
        default:
          hide();
      }
    }
  };

  @Override
  public View getView() {
    return rootView;
  }

  @Override
  public void onPlaybackStateChanged(PlaybackState newState) {
    if (newState == PlaybackState.ERROR) {
      show();
    }
  }

  public final MediaStateListener getMediaListener() {
    return mediaListener;
  }

  @Override
  public void bind() {
  }

  @Override
  public void onDetach() {
    hide();
  }

  @Override
  public void onReset() {
  }

  /**
   * Wrap-content and centered, unlike the match-parent default the other overlays use.
   */
  public FrameLayout.LayoutParams createLayoutParams() {
    return new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
  }

  public boolean isRetryEnabled() {
    return true;
  }

  public final void show() {
    rootView.setVisibility(View.VISIBLE);
  }

  public final void hide() {
    rootView.setVisibility(View.GONE);
  }

  public static final class Companion {

    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  public static final Companion companion = new Companion(null);
}

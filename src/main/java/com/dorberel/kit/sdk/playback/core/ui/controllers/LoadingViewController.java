/*
 * Owns a full-size FrameLayout with a centered loading spinner and shows the spinner only when
 * preparation lasts longer than a short delay. PREPARING, from onPlaybackStateChanged or the media
 * listener, marks the spinner as wanted and posts a delayed runnable. READY, PLAYING or ERROR
 * through the listener, and onDetach, cancel that runnable and hide the spinner at once.
 * desiredVisibility is the state shared between a request and the delayed runnable.
 */
package com.dorberel.kit.sdk.playback.core.ui.controllers;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.snap.adkit.internal.LogSettings;
import com.snap.adkit.internal.PlaybackResources;
import com.dorberel.kit.sdk.playback.api.player.MediaStateListener;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;
import com.dorberel.kit.sdk.playback.core.ui.PlaybackComponent;
import com.dorberel.kit.sdk.playback.core.ui.loading.LoadingSpinnerView;

public final class LoadingViewController implements PlaybackOverlay, PlaybackComponent {

  /**
   * Example: PREPARING at 0 ms and READY at 150 ms removes the runnable before it runs, so the
   * spinner never appears. READY at 300 ms hides it after it has shown.
   */
  private static final int SHOW_SPINNER_DELAY_MILLIS = 200;

  public final FrameLayout container;
  public final LoadingSpinnerView spinner;

  public int desiredVisibility = View.GONE;

  public LoadingViewController(Context context) {
    this.container = new FrameLayout(context);
    this.spinner = new LoadingSpinnerView(context, null, 2, null);
  }

  public FrameLayout.LayoutParams createLayoutParams() {
    return PlaybackOverlay.Defaults.defaultLayoutParams(this);
  }

  // Runs after the delay; the spinner ends up with whatever visibility is wanted by then.
  public final Runnable showSpinnerRunnable = new Runnable() {
    @Override
    public void run() {
      if (desiredVisibility != View.VISIBLE) {
        if (LogSettings.config.isLoggingEnabled()) {
          Log.w("LoadingViewController", "Spinner desired visibility is GONE");
        }
      }
      spinner.setVisibility(desiredVisibility);
    }
  };

  private void showSpinnerDelayed() {
    // A request made while the spinner is already wanted posts nothing, so repeated PREPARING
    // updates do not restart the delay. After a hide, the next request posts again.
    if (desiredVisibility == View.VISIBLE) {
      return;
    } else {
      desiredVisibility = View.VISIBLE;
      container.postDelayed(showSpinnerRunnable, SHOW_SPINNER_DELAY_MILLIS);
    }
  }

  private void hideSpinnerNow() {
    desiredVisibility = View.GONE;
    // Removing the pending runnable keeps a delayed run from showing the spinner again after it
    // has been hidden.
    container.removeCallbacks(showSpinnerRunnable);
    spinner.setVisibility(View.GONE);
  }

  private FrameLayout.LayoutParams createSpinnerParams() {
    int spinnerSize = container.getContext().getResources().getDimensionPixelSize(PlaybackResources.ids.loadingSpinnerSize());
    return new FrameLayout.LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER);
  }

  public final MediaStateListener mediaListener = new MediaStateListener() {
    @Override
    public void onMediaStateUpdate(String mediaId, PlaybackState state) {
      switch (state) {
        case PREPARING:
          showSpinnerDelayed();
          break;
        case READY:
        case PLAYING:
        case ERROR:
          hideSpinnerNow();
          break;
        default:
          // Do nothing
      }
    }
  };

  @Override
  public View getView() {
    return container;
  }

  @Override
  public void onPlaybackStateChanged(PlaybackState newState) {
    if (newState == PlaybackState.PREPARING) {
      showSpinnerDelayed();
    }
  }

  public final MediaStateListener getMediaListener() {
    return mediaListener;
  }

  @Override
  public void bind() {
    // The spinner gets its parent here and loses it only in onReset(), because addView rejects a
    // child that already has a parent. A second bind() therefore needs an onReset() before it.
    container.addView(spinner, createSpinnerParams());
    desiredVisibility = View.GONE;
    spinner.setVisibility(View.GONE);
    spinner.setColor(Color.WHITE);
  }

  @Override
  public void onDetach() {
    hideSpinnerNow();
  }

  @Override
  public void onReset() {
    container.removeAllViews();
  }

  public boolean isSpinnerAttached() {
    return Intrinsics.areEqual(spinner.getParent(), container);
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

/*
 * Base class for media controllers. It holds a page id and a PlaybackState that starts at
 * UNPREPARED. Subclasses change state through setState, which may log the transition and notifies
 * the listener only when the state actually changes. requestPrepare delegates to the subclass's
 * prepare.
 */
package com.dorberel.kit.sdk.playback.core.ui.media;

import android.util.Log;
import android.widget.FrameLayout;

import com.snap.adkit.internal.LogSettings;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.dorberel.kit.sdk.playback.api.player.MediaStateListener;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;
import com.dorberel.kit.sdk.playback.core.ui.PlaybackController;
import com.dorberel.kit.sdk.playback.core.ui.controllers.PlaybackOverlay;

public abstract class MediaViewController implements Preparable, PlaybackOverlay, PlaybackController
{
  public static final Companion COMPANION = new Companion(null);
  public static String TAG = "MediaViewController";
  public final String id;
  public PlaybackState state;
  public final MediaStateListener stateListener;

  public MediaViewController(String id, MediaStateListener stateListener)
  {
    this.id = id;
    this.stateListener = stateListener;
    this.state = PlaybackState.UNPREPARED;
  }

  public final void setState(PlaybackState state)
  {
    // The log line is written even for transitions that change nothing.
    if (LogSettings.config.isLoggingEnabled()) {
      Log.d(TAG, this.id + " update: " + this.state + " -> " + state);
    }
    // A repeated state is suppressed; for example, READY followed by READY produces no listener
    // callback.
    if (this.state != state) {
      this.state = state;
      this.stateListener.onMediaStateUpdate(this.id, state);
    }
  }

  public abstract void prepare();

  @Override
  public void requestPrepare() {
    prepare();
  }

  public final PlaybackState getState() {
    return this.state;
  }

  public boolean isPrepared() {
    // Every state other than UNPREPARED counts, including PREPARING and ERROR.
    return this.state != PlaybackState.UNPREPARED;
  }

  public FrameLayout.LayoutParams getLayoutParams()
  {
    return PlaybackOverlay.Defaults.defaultLayoutParams(this);
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}

/*
 * Builds a video or image media controller based on the page's source type. The media controller's
 * state updates go to forwardingListener, which passes each one to whatever listeners are in
 * activeListeners at that moment. The lifecycle calls add and remove listeners in pairs: setState
 * registers the outer state listener and binds the children, play adds the loading and retry
 * listeners, detach removes those two, and release removes the outer listener. Layout params
 * reported by the media controller are passed on to the chrome controller when one exists.
 */
package com.dorberel.kit.sdk.playback.core.ui.media;

import android.content.Context;
import android.view.ViewGroup;

import com.dorberel.kit.sdk.playback.api.models.ChromeModel;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.api.player.LayoutListener;
import com.dorberel.kit.sdk.playback.api.player.MediaErrorListener;
import com.dorberel.kit.sdk.playback.api.player.MediaSource;
import com.dorberel.kit.sdk.playback.api.player.MediaStateListener;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;
import com.dorberel.kit.sdk.playback.core.ui.PlaybackComponent;
import com.dorberel.kit.sdk.playback.core.ui.PlaybackController;
import com.dorberel.kit.sdk.playback.core.ui.controllers.ChromeViewController;
import com.dorberel.kit.sdk.playback.core.ui.controllers.LoadingViewController;
import com.dorberel.kit.sdk.playback.core.ui.controllers.RetryViewController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Pairs one media controller with loading, retry and optional chrome components. Lifecycle calls
 * are forwarded to each component, and media state goes to the listeners in activeListeners.
 */
public final class ViewControllerGroup implements PlaybackController
{
  public static final Companion DEFAULT_COMPANION = new Companion(null);
  public final MediaViewController mediaController;
  public final LoadingViewController loadingController;
  public final RetryViewController retryController;
  public final ChromeViewController chromeController;
  /**
   * Changed by the lifecycle calls. As an ArrayList it accepts duplicates, and each remove call
   * drops only one occurrence.
   */
  public final List<MediaStateListener> activeListeners;
  public final List<PlaybackComponent> children;
  public final MediaStateListener stateListener;
  /**
   * Given to the media controller as its state listener, so every state change passes through
   * here.
   */
  public final MediaStateListener forwardingListener;
  public final LayoutListener layoutListener;

  public ViewControllerGroup(Context context, MediaSource source, PlaybackPage page,
                             MediaStateListener stateListener, MediaErrorListener errorListener) {

    this.stateListener = stateListener;
    this.activeListeners = new ArrayList<>();

    this.forwardingListener = new MediaStateListener()
    {
      @Override
      public void onMediaStateUpdate(String id, PlaybackState state)
      {
        Iterator<MediaStateListener> iterator = ViewControllerGroup.this.activeListeners.iterator();
        while (iterator.hasNext()) {
          iterator.next().onMediaStateUpdate(id, state);
        }
      }
    };
    this.layoutListener = new LayoutListener()
    {
      @Override
      public void onLayoutParams(ViewGroup.LayoutParams layoutParams)
      {
        // Chrome is null when the page has no chrome model, and the params are then ignored.
        ChromeViewController chrome = ViewControllerGroup.this.getChromeController();
        if (chrome != null) {
          chrome.applyLayoutParams(layoutParams);
        }
      }
    };

    MediaViewController mediaController;
    // A source type other than VIDEO or IMAGE throws NoWhenBranchMatchedException.
    switch (page.getSourceType()) {
      case VIDEO:
        mediaController = new VideoViewController(context, source, page, this.forwardingListener, errorListener, this.layoutListener);
        break;
      case IMAGE:
        mediaController = new ImageViewController(context, source, page, this.forwardingListener, errorListener, this.layoutListener);
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }
    this.mediaController = mediaController;

    this.loadingController = new LoadingViewController(context);
    this.retryController = new RetryViewController(context, this.mediaController);
    ChromeModel chromeModel = page.getChromeModel();
    // Chrome exists only when the page supplies a chrome model.
    this.chromeController = (chromeModel != null ? new ChromeViewController(context, chromeModel) : null);
    List<PlaybackComponent> children;
    if (chromeController != null) {
      // Children are listed as loading, retry, then chrome, and are notified in that order.
      children = CollectionsKt.listOf(new PlaybackComponent[] { loadingController, retryController, chromeController });
      if (children != null) {
        this.children = children;

        return;
      }
    }
    // Without chrome, only the loading and retry components are children.
    this.children = CollectionsKt.listOf(new PlaybackComponent[] { this.loadingController, this.retryController });
  }

  public final MediaViewController getMediaController()
  {
    return this.mediaController;
  }

  public final LoadingViewController getLoadingController() {
    return this.loadingController;
  }

  public final RetryViewController getRetryController() {
    return this.retryController;
  }

  public final ChromeViewController getChromeController() {
    return this.chromeController;
  }

  public final PlaybackState getState() {
    return this.mediaController.getState();
  }

  public boolean isReadyToPlay() {
    // An unprepared media controller is never ready. A missing chrome controller counts as ready,
    // but the spinner must be attached and retry must be enabled.
    if (this.mediaController.isPrepared()) {
      ChromeViewController chromeController = this.chromeController;
      return ((chromeController != null ? chromeController.isReady() : true)) &&
              (this.loadingController.isSpinnerAttached()) && (this.retryController.isRetryEnabled());
    }

    return false;
  }

  @Override
  public void play() {
    // Registered before mediaController.play(), so transitions it makes synchronously, such as
    // READY to PLAYING for a loaded image, reach the loading and retry listeners.
    this.activeListeners.add(this.loadingController.getMediaListener());
    this.activeListeners.add(this.retryController.getMediaListener());

    this.mediaController.play();
    Iterator<PlaybackComponent> iterator = this.children.iterator();
    while (iterator.hasNext()) {
      // Children receive the state as it is after play(). For example, a loaded image reports
      // PLAYING, while one still loading reports PREPARING.
      iterator.next().onPlaybackStateChanged(getState());
    }
  }

  @Override
  public void setState() {
    // Added before the media controller's setState, so the PREPARING transition from prepare is
    // reported to the outer listener.
    this.activeListeners.add(this.stateListener);
    this.mediaController.setState();
    Iterator<PlaybackComponent> iterator = this.children.iterator();
    while (iterator.hasNext()) {
      iterator.next().bind();
    }
  }

  @Override
  public void detach() {
    // Removed before the media controller detaches, so its move back to READY reaches the outer
    // listener but not the loading and retry listeners.
    this.activeListeners.remove(this.loadingController.getMediaListener());
    this.activeListeners.remove(this.retryController.getMediaListener());
    this.mediaController.detach();
    Iterator<PlaybackComponent> iterator = this.children.iterator();
    while (iterator.hasNext()) {
      iterator.next().onDetach();
    }
  }

  @Override
  public void release() {
    // Removed before release, so the transition to UNPREPARED is not reported to the outer
    // listener.
    this.activeListeners.remove(this.stateListener);
    this.mediaController.release();
    Iterator<PlaybackComponent> iterator = this.children.iterator();
    while (iterator.hasNext()) {
      iterator.next().onReset();
    }
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}

package com.dorberel.kit.sdk.playback.core.ui.media;

import android.content.Context;
import android.view.ViewGroup;

import com.snap.adkit.internal.bx;
import com.snap.adkit.internal.wx;
import com.snap.adkit.internal.ConstructorMarker;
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

/**
 * Pairs one media controller with loading, retry and optional chrome components. Lifecycle calls
 * are forwarded to each component, and media state goes to the listeners in activeMedia.
 */
public final class ViewControllerGroup implements PlaybackController
{
  public static final Companion DEFAULT_COMPANION = new Companion(null);
  public final MediaViewController mediaController;
  public final LoadingViewController viewController;
  public final RetryViewController controlsController;
  public final ChromeViewController overlayController;
  /**
   * The external listener stays here from setState() until release(). The loading and retry
   * listeners stay only from play() until detach().
   */
  public final List<MediaStateListener> activeMedia;
  public final List<PlaybackComponent> children;
  public final MediaStateListener mediaSource;
  public final MediaStateListener forwardingListener;
  public final LayoutListener layoutListener;

  public ViewControllerGroup(Context context, MediaSource source, PlaybackPage page,
                             MediaStateListener mediaSource, MediaErrorListener errorListener) {

    this.mediaSource = mediaSource;
    this.activeMedia = new ArrayList();

    this.forwardingListener = new MediaStateListener()
    {
      @Override
      public void onMediaStateUpdate(String id, PlaybackState state)
      {
        // Listeners are notified in insertion order, so the external listener added in setState()
        // comes first.
        Iterator iterator = ViewControllerGroup.this.activeMedia.iterator();
        while (iterator.hasNext()) {
          ((MediaStateListener)iterator.next()).onMediaStateUpdate(id, state);
        }
      }
    };
    this.layoutListener = new LayoutListener()
    {
      @Override
      public void onLayoutParams(ViewGroup.LayoutParams layoutParams)
      {
        // Chrome is optional. When present, it is resized to the media's layout params.
        ChromeViewController chrome = ViewControllerGroup.this.getOverlayController();
        if (chrome != null) {
          chrome.applyLayoutParams(layoutParams);
        }
      }
    };

    MediaViewController mediaController;
    switch (page.getSourceType()) {
      case VIDEO:
        mediaController = new VideoViewController(context, source, page, this.forwardingListener, errorListener, this.layoutListener);
        break;
      case IMAGE:
        mediaController = new ImageViewController(context, source, page, this.forwardingListener, errorListener, this.layoutListener);
        break;
      default:
        // Only VIDEO and IMAGE pages are supported; any other source type throws.
        throw new bx();
    }
    this.mediaController = mediaController;

    this.viewController = new LoadingViewController(context);
    this.controlsController = new RetryViewController(context, this.mediaController);
    ChromeModel chromeModel = page.getChromeModel();
    this.overlayController = (chromeModel != null ? new ChromeViewController(context, chromeModel) : null);
    List children;
    // Chrome is listed last, so it gets lifecycle calls after loading and retry. Without a chrome
    // model, only those two components are kept.
    if (overlayController != null) {
      children = wx.b(new PlaybackComponent[] { viewController, controlsController, overlayController });
      if (children != null) {
        this.children = children;

        return;
      }
    }
    this.children = wx.b(new PlaybackComponent[] { this.viewController, this.controlsController });
  }

  public final MediaViewController getMediaController()
  {
    return this.mediaController;
  }

  public final LoadingViewController getViewController() {
    return this.viewController;
  }

  public final RetryViewController getControlsController() {
    return this.controlsController;
  }

  public final ChromeViewController getOverlayController() {
    return this.overlayController;
  }

  public final PlaybackState getState() {
    return this.mediaController.getState();
  }

  public boolean isReadyToPlay() {
    if (this.mediaController.isPrepared()) {
      ChromeViewController chromeController = this.overlayController;
      // A missing chrome overlay counts as ready.
      return ((chromeController != null ? chromeController.isReady() : true)) &&
              (this.viewController.isSpinnerAttached()) && (this.controlsController.isRetryEnabled());
    }

    return false;
  }

  @Override
  public void play() {
    // Registered before the media plays, so these listeners see any state change that play()
    // causes.
    this.activeMedia.add(this.viewController.getMediaListener());
    this.activeMedia.add(this.controlsController.getMediaListener());

    this.mediaController.play();
    Iterator iterator = this.children.iterator();
    while (iterator.hasNext()) {
      ((PlaybackComponent)iterator.next()).onPlaybackStateChanged(getState());
    }
  }

  @Override
  public void setState() {
    // Registered before preparation, so the external listener sees PREPARING.
    this.activeMedia.add(this.mediaSource);
    this.mediaController.setState();
    Iterator iterator = this.children.iterator();
    while (iterator.hasNext()) {
      ((PlaybackComponent)iterator.next()).bind();
    }
  }

  @Override
  public void detach() {
    // Removed first, so the state change caused by detach reaches only the external listener.
    this.activeMedia.remove(this.viewController.getMediaListener());
    this.activeMedia.remove(this.controlsController.getMediaListener());
    this.mediaController.detach();
    Iterator iterator = this.children.iterator();
    while (iterator.hasNext()) {
      ((PlaybackComponent)iterator.next()).onDetach();
    }
  }

  @Override
  public void release() {
    // Removed first, so the UNPREPARED transition is not reported to the external listener.
    this.activeMedia.remove(this.mediaSource);
    this.mediaController.release();
    Iterator iterator = this.children.iterator();
    while (iterator.hasNext()) {
      ((PlaybackComponent)iterator.next()).onReset();
    }
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(ConstructorMarker marker) {
      this();
    }
  }
}

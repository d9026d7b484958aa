/*
 * Plays one video page through ExoPlayer inside a FrameLayout. setState() calls prepare(), which
 * frees any earlier player, goes PREPARING, and has MediaLoader build the media source; back on
 * the main looper it builds and prepares a player. The player listener moves PREPARING to READY,
 * and on to PLAYING if play() came early. It marks COMPLETED at the end and ERROR on failure.
 * Sizing waits for both a global layout of the frame and a known video size, then computes params
 * once, applies them to the surface and passes them to the LayoutListener.
 */
package com.dorberel.kit.sdk.playback.core.ui.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.api.player.LayoutListener;
import com.dorberel.kit.sdk.playback.api.player.MediaErrorListener;
import com.dorberel.kit.sdk.playback.api.player.MediaSource;
import com.dorberel.kit.sdk.playback.api.player.MediaStateListener;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;
import com.dorberel.kit.sdk.playback.core.media.MediaLoader;
import com.dorberel.kit.sdk.playback.core.validation.layout.LayoutParamsCalculator;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Plays a video page on a PlayerSurface. It is READY once the player can play, PLAYING once played
 * and COMPLETED when the media ends.
 */
public final class VideoViewController extends MediaViewController {
  public static final Companion COMPANION = new Companion(null);
  public static final String TAG = "VideoViewController";

  /**
   * The view handed to the host; its laid-out size is the space the video is fitted into.
   */
  public final FrameLayout frameLayout;
  public final PlayerSurface playerSurface;
  /**
   * Null before the media source arrives and after releasePlayer().
   */
  public SimpleExoPlayer player;
  public Disposable sourceLoad;
  // set when play() is requested before the video is ready
  public boolean playRequested;
  /**
   * Sizing runs only after both the view has been laid out (layoutReady) and the video size is
   * known (videoWidth). layoutApplied keeps it to a single run.
   */
  public boolean layoutReady;
  public boolean layoutApplied;
  /**
   * 0 until the player reports a size; applyLayoutIfReady() treats 0 as not yet known.
   */
  public int videoWidth;
  public int videoHeight;
  public final Context context;
  public final MediaSource mediaSource;
  public final PlaybackPage mediaItem;
  public final MediaErrorListener mediaErrorListener;
  public final LayoutListener layoutListener;
  public final Player.Listener playerListener;
  /**
   * Kept as a field so the same instance can be removed from the tree observer once sizing is
   * done.
   */
  public final ViewTreeObserver.OnGlobalLayoutListener layoutListenerImpl;

  public static final class Companion {
    public Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  public VideoViewController(
          Context context,
          MediaSource mediaSource,
          PlaybackPage mediaItem,
          MediaStateListener stateListener,
          MediaErrorListener mediaErrorListener,
          LayoutListener layoutListener) {
    super(mediaItem.getPageId(), stateListener);
    this.context = context;
    this.mediaSource = mediaSource;
    this.mediaItem = mediaItem;
    this.mediaErrorListener = mediaErrorListener;
    this.layoutListener = layoutListener;
    this.frameLayout = new FrameLayout(context);
    this.playerSurface = new PlayerSurface(this.frameLayout, false);
    this.playerListener = new Player.Listener() {
      @Override
      public void onPlaybackStateChanged(int playbackState) {
        // READY is taken only from PREPARING, so a later STATE_READY, as after rebuffering, does
        // not pull a PLAYING video back.
        if (playbackState == Player.STATE_READY && getState() == PlaybackState.PREPARING) {
          setState(PlaybackState.READY);
          // Carries out a play() that came in while the video was preparing.
          if (playRequested) {
            startPlayback();
          }
        } else if (playbackState == Player.STATE_ENDED) {
          setState(PlaybackState.COMPLETED);
        }
      }

      @Override
      public void onPlayerError(ExoPlaybackException error) {
        onMediaError(error);
      }

      @Override
      public void onVideoSizeChanged(VideoSize videoSize) {
        VideoViewController.this.videoWidth = videoSize.width;
        VideoViewController.this.videoHeight = videoSize.height;
        applyLayoutIfReady();
      }

      @Override
      public void onRenderedFirstFrame() {
        VideoViewController.this.playerSurface.show();
      }
    };
    this.layoutListenerImpl = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        VideoViewController.this.layoutReady = true;
        applyLayoutIfReady();
      }
    };
  }

  private void applyLayoutIfReady() {
    // Example: if the layout pass comes first, videoWidth is still 0 and nothing happens; when
    // onVideoSizeChanged later reports, say, 1280x720, this runs with the frame's current size.
    if ((this.layoutApplied) || (!this.layoutReady) || (this.videoWidth == 0)) {
      return;
    }
    // Set first, so only one run ever applies params, even though both triggers keep calling in.
    this.layoutApplied = true;

    FrameLayout.LayoutParams layoutParams =
            new LayoutParamsCalculator(this.mediaSource.getDisplayMode()).calculateLayoutParams(
                    this.videoWidth, this.videoHeight, this.frameLayout.getWidth(), this.frameLayout.getHeight());
    this.playerSurface.setLayoutParams(layoutParams);
    this.frameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListenerImpl);
    this.layoutListener.onLayoutParams(layoutParams);
  }

  private void startPlayer(com.google.android.exoplayer2.source.MediaSource source) {
    // A new player on each prepare; releasePlayer() has already freed the previous one.
    this.player = new SimpleExoPlayer.Builder(this.context).build();
    this.player.addListener(this.playerListener);
    // The surface is connected to the player's video output before the source is prepared.
    this.playerSurface.dispatchTo(this.player.getVideoComponent());
    this.player.setMediaSource(source);
    this.player.prepare();
  }

  private void startPlayback() {
    // Clears the pending request so it is not carried out a second time.
    this.playRequested = false;
    this.player.play();
    setState(PlaybackState.PLAYING);
  }

  private void onMediaError(Throwable error) {
    // Used for both source-load failures and player errors.
    setState(PlaybackState.ERROR);
    this.mediaErrorListener.onMediaError(this.mediaItem.getPageId(), error);
  }

  private void releasePlayer() {
    // Disposing first keeps a pending source load from building a player after release.
    if (this.sourceLoad != null) {
      this.sourceLoad.dispose();
      this.sourceLoad = null;
    }
    if (this.player != null) {
      this.player.release();
      this.player = null;
    }
  }

  @Override
  public void play() {
    // Only READY plays at once; in any other state the request waits for the PREPARING to READY
    // transition.
    if (getState() == PlaybackState.READY) {
      startPlayback();
    } else {
      this.playRequested = true;
    }
  }

  @Override
  public void setState() {
    prepare();
    // The layout listener is added on each prepare; applyLayoutIfReady() removes it once sizing
    // has run.
    this.frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListenerImpl);
  }

  @Override
  public void detach() {
    // A played video pauses and goes back to its start, so a later play starts it afresh.
    if ((getState() == PlaybackState.PLAYING) || (getState() == PlaybackState.COMPLETED)) {
      // player is non-null here, since PLAYING and COMPLETED are reached only through a player
      // that was built.
      this.player.pause();
      this.player.seekTo(0);
      setState(PlaybackState.READY);
    }
    // A play() queued during preparation is dropped, so a detached page does not start when it
    // turns READY.
    this.playRequested = false;
  }

  @Override
  public void release() {
    // After this the state is UNPREPARED; setState() must run again before a play() can take
    // effect.
    releasePlayer();
    setState(PlaybackState.UNPREPARED);
    this.playRequested = false;
  }

  @Override
  public View getView() {
    return this.frameLayout;
  }

  /**
   * Also used by the retry button: a player left from an earlier attempt is freed first. The media
   * source is made off the main thread, and the player is made on it.
   */
  @Override
  public void prepare() {
    releasePlayer();
    setState(PlaybackState.PREPARING);
    // Results are delivered on the main looper, where the player is built and states are set.
    Handler mainHandler = new Handler(Looper.getMainLooper());
    this.sourceLoad = MediaLoader.companion.getInstance(this.context).createMediaSource(this.mediaItem)
            .observeOn(Schedulers.from(mainHandler::post))
            .subscribe(
                    new Consumer<com.google.android.exoplayer2.source.MediaSource>() {
                      @Override
                      public void accept(com.google.android.exoplayer2.source.MediaSource source) {
                        startPlayer(source);
                      }
                    },
                    new Consumer<Throwable>() {
                      @Override
                      public void accept(Throwable error) {
                        // A failed source load ends in ERROR, just as a player failure does.
                        onMediaError(error);
                      }
                    });
  }
}

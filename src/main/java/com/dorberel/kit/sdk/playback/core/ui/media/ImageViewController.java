/*
 * Shows one still image as a timed playback page. prepare() starts an asynchronous load into an
 * ImageView. On success the controller becomes READY and replays any play() that arrived earlier.
 * Layout params are computed once, and only after two things have both happened: the load
 * succeeded and a global layout pass gave the view a size. Playing sets PLAYING and, unless the
 * page is indefinite, posts a runnable that sets COMPLETED after the page duration. detach cancels
 * that runnable and moves back to READY.
 */
package com.dorberel.kit.sdk.playback.core.ui.media;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import com.dorberel.kit.sdk.playback.api.models.ImageLoader;
import com.dorberel.kit.sdk.playback.api.models.LoadListener;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.api.player.LayoutListener;
import com.dorberel.kit.sdk.playback.api.player.MediaErrorListener;
import com.dorberel.kit.sdk.playback.api.player.MediaSource;
import com.dorberel.kit.sdk.playback.api.player.MediaStateListener;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;
import com.dorberel.kit.sdk.playback.core.image.SnapImageLoader;
import com.dorberel.kit.sdk.playback.core.validation.layout.LayoutParamsCalculator;

public final class ImageViewController extends MediaViewController {
  /**
   * Kotlin property metadata for the lazily delegated imageLoader property, built from the
   * getter's name and signature.
   */
  public static final KProperty[] propertyDelegates = {
          Reflection.property1(
                  new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ImageViewController.class), "imageLoader", "getImageLoader()Lcom/dorberel/kit/sdk/playback/api/models/ImageLoader;"))
  };
  public static final Companion COMPANION = new Companion(null);
  public static final String TAG = "ImageViewController";

  public ImageView imageView;
  // set when play() is requested before the image is ready
  public boolean playRequested;
  /**
   * Set by a global layout callback. It is one of three flags that applyLayoutIfReady requires.
   */
  public boolean layoutReady;
  /**
   * Makes layout params get computed and reported at most once per controller.
   */
  public boolean layoutApplied;
  /**
   * Set when the load succeeds, so the view's drawable and its intrinsic size are available.
   */
  public boolean loadCompleted;
  /**
   * The loader is fetched on first use (in prepare or release), not at construction.
   */
  public final Lazy<ImageLoader> imageLoaderLazy;
  public final Context context;
  public final MediaSource mediaSource;
  public final PlaybackPage mediaItem;
  public final MediaErrorListener mediaErrorListener;
  public final LayoutListener layoutListener;
  /**
   * Posted on the image view with the page duration in showImage; removed again in detach.
   */
  public final Runnable completeRunnable;
  public final ViewTreeObserver.OnGlobalLayoutListener layoutListenerImpl;

  public static final class Companion {
    public Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  public ImageViewController(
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
    this.completeRunnable = new Runnable() {
      @Override
      public void run() {
        ImageViewController.this.setState(PlaybackState.COMPLETED);
      }
    };
    // Created eagerly so getView() can return the view before any load starts.
    this.imageView = new ImageView(this.context);
    this.imageLoaderLazy = LazyKt.lazy(new ImageLoaderProvider());

    // Registered in setState(). The global layout can arrive before or after load success, so both
    // this callback and onSuccess call applyLayoutIfReady, and whichever comes second does the
    // work.
    this.layoutListenerImpl = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        ImageViewController.this.layoutReady = true;
        ImageViewController.this.applyLayoutIfReady();
      }
    };
  }

  private ImageLoader getImageLoader() {
    return this.imageLoaderLazy.getValue();
  }

  private void applyLayoutIfReady() {
    // Needs both a measured view and a loaded drawable. For example, if the layout fires first,
    // this returns early, and the later onSuccess completes the layout.
    if ((this.layoutApplied) || (!this.layoutReady) || (!this.loadCompleted))
    {
      return;
    }

    this.layoutApplied = true;

    // The display mode decides how the drawable's intrinsic width and height are fitted into the
    // view's current width and height.
    this.imageView.setLayoutParams(
            new LayoutParamsCalculator(this.mediaSource.getDisplayMode()).calculateLayoutParams(
                    this.imageView.getDrawable().getIntrinsicWidth(),
                    this.imageView.getDrawable().getIntrinsicHeight(),
                    this.imageView.getWidth(),
                    this.imageView.getHeight())
    );
    // Removed after the one successful application, so later layout passes do not recompute.
    this.imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListenerImpl);

    // Reports the final params. The owning group forwards them to its chrome overlay.
    this.layoutListener.onLayoutParams(this.imageView.getLayoutParams());
  }

  private void showImage() {
    setState(PlaybackState.PLAYING);
    // Indefinite pages stay PLAYING until detached or released.
    if (!this.mediaItem.isIndefinite()) {
      this.imageView.postDelayed(this.completeRunnable, this.mediaItem.getDurationMillis());
    }
  }

  private void cancelCompletion()
  {
    this.imageView.removeCallbacks(this.completeRunnable);
  }

  @Override
  public void play()
  {
    // Before READY the request is only stored; onSuccess honours it once the image has loaded.
    if (getState() == PlaybackState.READY) {
      showImage();
    }
    else {
      this.playRequested = true;
    }
  }

  @Override
  public void setState()
  {
    // Starts the load, then waits for a global layout to learn the view's size.
    prepare();
    this.imageView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListenerImpl);
  }

  @Override
  public void detach()
  {
    cancelCompletion();
    // Only PLAYING or COMPLETED are rewound to READY; states such as PREPARING or ERROR are left
    // unchanged.
    if ((getState() == PlaybackState.PLAYING) || (getState() == PlaybackState.COMPLETED)) {
      setState(PlaybackState.READY);
    }
    // Clearing this stops a load that succeeds after detach from starting playback.
    this.playRequested = false;
  }

  @Override
  public void release()
  {
    // UNPREPARED makes isPrepared() false again. The loader is then asked to cancel any request
    // tied to this view.
    setState(PlaybackState.UNPREPARED);
    getImageLoader().cancel(this.imageView);
  }

  @Override
  public View getView() {
    return this.imageView;
  }

  @Override
  public void prepare()
  {
    setState(PlaybackState.PREPARING);

    getImageLoader().load(
            this.mediaItem,
            this.imageView,
            new LoadListener()
            {
              @Override
              public void onSuccess() {
                ImageViewController.this.loadCompleted = true;

                // The layout attempt runs before READY is announced, so listeners reacting to
                // READY see the sized view when both conditions are met.
                ImageViewController.this.applyLayoutIfReady();
                ImageViewController.this.setState(PlaybackState.READY);
                if (ImageViewController.this.playRequested) {
                  ImageViewController.this.showImage();
                  // Cleared after showing, so a later play() goes through the READY branch instead
                  // of being deferred.
                  ImageViewController.this.playRequested = false;
                }
              }

              @Override
              public void onError(Exception exception) {
                ImageViewController.this.setState(PlaybackState.ERROR);
                // A null exception is replaced, so the error listener always receives a non-null
                // Throwable.
                ImageViewController.this.mediaErrorListener.onMediaError(
                        ImageViewController.this.mediaItem.getPageId(),
                        exception == null ? new Throwable("onImageLoadError null Exception.") : exception);
              }
            }
    );
  }

  /**
   * Initializer for the lazy loader. invoke() returns the shared loader obtained through
   * getOrCreate with this controller's context.
   */
  final class ImageLoaderProvider extends Lambda<SnapImageLoader> implements Function0<SnapImageLoader>
  {
    ImageLoaderProvider() {
      super(0);
    }

    public SnapImageLoader create()
    {
     return SnapImageLoader.companion.getOrCreate(ImageViewController.this.context);
    }

    @Override
    public SnapImageLoader invoke() {
      return create();
    }
  }
}

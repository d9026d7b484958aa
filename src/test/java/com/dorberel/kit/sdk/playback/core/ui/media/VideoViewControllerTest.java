/*
 * Robolectric tests of video playback through ViewControllerGroup and VideoViewController, with a
 * short WAV file served by a TestServer made per test. open builds a group for one page, with its
 * state and error listeners appending to lists, and starts it; await then runs the main looper
 * until the latest state is the one wanted. Each test compares the full list of states, so it
 * checks the order of transitions and that no extra state was reported. tearDown releases the
 * group, the server and the shared cache.
 */
package com.dorberel.kit.sdk.playback.core.ui.media;

import static com.dorberel.kit.sdk.playback.api.player.PlaybackState.COMPLETED;
import static com.dorberel.kit.sdk.playback.api.player.PlaybackState.ERROR;
import static com.dorberel.kit.sdk.playback.api.player.PlaybackState.PLAYING;
import static com.dorberel.kit.sdk.playback.api.player.PlaybackState.PREPARING;
import static com.dorberel.kit.sdk.playback.api.player.PlaybackState.READY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;
import com.dorberel.kit.sdk.playback.api.ui.PlaybackViewConfig;
import com.dorberel.kit.sdk.playback.core.TestServer;
import com.dorberel.kit.sdk.playback.core.media.MediaFixtures;
import com.dorberel.kit.sdk.playback.core.validation.AesCbcDecrypter;
import com.dorberel.kit.sdk.playback.core.validation.DecryptionException;
import com.dorberel.kit.sdk.playback.core.validation.layout.LayoutParamsCalculator;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VideoViewControllerTest {
  private final List<PlaybackState> states = new ArrayList<>();
  private final List<Throwable> errors = new ArrayList<>();
  private TestServer server;
  private ViewControllerGroup group;

  @Before
  public void setUp() throws Exception {
    server = new TestServer();
  }

  @After
  public void tearDown() {
    if (group != null) {
      // Null when a test built no group, as the video-size test does.
      group.release();
    }
    server.close();
    MediaFixtures.releaseSharedCache();
  }

  private void open(PlaybackPage page) {
    group = new ViewControllerGroup(RuntimeEnvironment.getApplication(), () -> PlaybackViewConfig.FillMode.DEFAULT,
        page, (id, state) -> states.add(state), (id, error) -> errors.add(error));
    // Starts preparing the page; every test's states begin with PREPARING.
    group.setState();
  }

  /** Runs the main looper, moving the clock on, until the page reaches the state. */
  private void await(PlaybackState state) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 20000;
    // Only the latest state is compared, so the loop waits for the page to be in that state, not
    // merely to have passed through it.
    while (states.isEmpty() || states.get(states.size() - 1) != state) {
      assertTrue("no " + state + " in " + states, System.currentTimeMillis() < deadline);
      Thread.sleep(5);
      // The sleep gives the player and server threads real time; idling advances Robolectric's
      // clock by 50 ms and runs the main-looper work that delivers player events.
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
  }

  @Test
  public void videoPagePlaysThroughAndPlaysAgainAfterDetach() throws Exception {
    open(MediaFixtures.page(MediaFixtures.serve(server, "/a.wav", MediaFixtures.wav()), null));
    await(READY);
    group.play();
    await(COMPLETED);
    assertEquals(Arrays.asList(PREPARING, READY, PLAYING, COMPLETED), states);
    // Detach rewinds, so the page plays through once more.
    group.detach();
    group.play();
    await(COMPLETED);
    // No PREPARING follows detach: the prepared source is kept and only rewound.
    assertEquals(Arrays.asList(PREPARING, READY, PLAYING, COMPLETED, READY, PLAYING, COMPLETED), states);
  }

  @Test
  public void encryptedVideoPagePlayedBeforeReadyPlaysThrough() throws Exception {
    byte[] encrypted = MediaFixtures.encrypt(MediaFixtures.wav());
    open(MediaFixtures.page(MediaFixtures.serve(server, "/a.enc", encrypted), new AesCbcDecrypter(MediaFixtures.KEY, MediaFixtures.IV)));
    // play comes before READY, yet the states match an ordinary play, so the early call is held
    // until the page is ready.
    group.play();
    await(COMPLETED);
    assertEquals(Arrays.asList(PREPARING, READY, PLAYING, COMPLETED), states);
  }

  @Test
  public void detachDropsAPendingPlayAndReleaseDropsThePendingSource() throws Exception {
    String url = MediaFixtures.serve(server, "/a.wav", MediaFixtures.wav());
    open(MediaFixtures.page(url, null));
    group.play();
    group.detach();
    // READY is reached but no PLAYING follows, since detach dropped the play.
    await(READY);
    group.release();
    open(MediaFixtures.page(url, null));
    group.release();
    // A real second with the looper running lets any late preparation of the released page show up
    // in the states or the player.
    long until = System.currentTimeMillis() + 1000;
    TestServer.await(() -> System.currentTimeMillis() > until);
    assertNull(((VideoViewController) group.mediaController).player);
    assertEquals(Arrays.asList(PREPARING, READY, PREPARING), states);
  }

  @Test
  public void missingVideoReachesErrorAndRetryPreparesAgain() throws Exception {
    String url = MediaFixtures.serve(server, "/a.wav", MediaFixtures.wav());
    open(MediaFixtures.page(url + ".missing", null));
    group.play();
    await(ERROR);
    // A 404 reaches the page as a DecryptionException, as it does for MediaLoader.
    assertTrue(errors.get(0) instanceof DecryptionException);
    View retry = group.getRetryController().getView();
    assertEquals(View.VISIBLE, retry.getVisibility());
    group.getRetryController().retryButton.performClick();
    await(ERROR);
    // The retry goes back to PREPARING and, with the file still missing, fails again.
    assertEquals(Arrays.asList(PREPARING, ERROR, PREPARING, ERROR), states);
  }

  @Test
  public void undecodableMediaReachesErrorThroughThePlayer() throws Exception {
    open(MediaFixtures.page(MediaFixtures.serve(server, "/a.txt", "not media".getBytes()), null));
    await(ERROR);
    // The body downloads with 200, so it is the player's decoding that fails, reported as one
    // error.
    assertEquals(Arrays.asList(PREPARING, ERROR), states);
    assertEquals(1, errors.size());
  }

  @Test
  public void videoSizeSizesTheSurfaceByTheDisplayModeOnceLaidOut() throws Exception {
    List<ViewGroup.LayoutParams> reported = new ArrayList<>();
    // Built directly with CENTER_CROP and a listener that collects the reported layout params; the
    // test calls the player listener by hand instead of decoding video.
    VideoViewController video = new VideoViewController(RuntimeEnvironment.getApplication(),
        () -> PlaybackViewConfig.FillMode.CENTER_CROP, MediaFixtures.page("file:///a.wav", null),
        (id, state) -> states.add(state), null, reported::add);
    video.setState();
    video.playerListener.onVideoSizeChanged(new VideoSize(200, 100));
    // A size that arrives before the view is laid out reports nothing yet.
    assertTrue(reported.isEmpty());
    video.getView().layout(0, 0, 400, 800);
    video.getView().getViewTreeObserver().dispatchOnGlobalLayout();
    // The expected sizes come from the same calculator, for a 200x100 video in a 400x800 view.
    FrameLayout.LayoutParams expected = new LayoutParamsCalculator(PlaybackViewConfig.FillMode.CENTER_CROP)
        .calculateLayoutParams(200, 100, 400, 800);
    View surface = video.playerSurface.getActiveView();
    for (ViewGroup.LayoutParams params : Arrays.asList(reported.get(0), surface.getLayoutParams())) {
      assertEquals(expected.width, params.width);
      assertEquals(expected.height, params.height);
    }
    // The surface stays hidden until the first frame renders.
    assertEquals(View.INVISIBLE, surface.getVisibility());
    video.playerListener.onRenderedFirstFrame();
    assertEquals(View.VISIBLE, surface.getVisibility());
    // Released by hand, since group is null here.
    video.release();
  }
}

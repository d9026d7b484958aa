package com.dorberel.kit.sdk.playback.core.ui.media;

import static com.dorberel.kit.sdk.playback.api.player.PlaybackState.COMPLETED;
import static com.dorberel.kit.sdk.playback.api.player.PlaybackState.ERROR;
import static com.dorberel.kit.sdk.playback.api.player.PlaybackState.PLAYING;
import static com.dorberel.kit.sdk.playback.api.player.PlaybackState.PREPARING;
import static com.dorberel.kit.sdk.playback.api.player.PlaybackState.READY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;
import com.dorberel.kit.sdk.playback.api.ui.PlaybackViewConfig;
import com.dorberel.kit.sdk.playback.core.media.MediaServer;
import com.dorberel.kit.sdk.playback.core.validation.AesCbcDecrypter;
import com.dorberel.kit.sdk.playback.core.validation.DecryptionException;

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
  private MediaServer server;
  private ViewControllerGroup group;

  @Before
  public void setUp() throws Exception {
    server = new MediaServer();
  }

  @After
  public void tearDown() {
    group.release();
    server.close();
    MediaServer.releaseSharedCache();
  }

  private void open(PlaybackPage page) {
    group = new ViewControllerGroup(RuntimeEnvironment.getApplication(), () -> PlaybackViewConfig.FillMode.DEFAULT,
        page, (id, state) -> states.add(state), (id, error) -> errors.add(error));
    group.setState();
  }

  /** Runs the main looper, moving the clock on, until the page reaches the state. */
  private void await(PlaybackState state) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 20000;
    while (states.isEmpty() || states.get(states.size() - 1) != state) {
      assertTrue("no " + state + " in " + states, System.currentTimeMillis() < deadline);
      Thread.sleep(5);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
  }

  @Test
  public void videoPagePlaysThroughAndPlaysAgainAfterDetach() throws Exception {
    open(MediaServer.page(server.put("/a.wav", MediaServer.wav()), null));
    await(READY);
    group.play();
    await(COMPLETED);
    assertEquals(Arrays.asList(PREPARING, READY, PLAYING, COMPLETED), states);
    // Detach rewinds, so the page plays through once more.
    group.detach();
    group.play();
    await(COMPLETED);
    assertEquals(Arrays.asList(PREPARING, READY, PLAYING, COMPLETED, READY, PLAYING, COMPLETED), states);
  }

  @Test
  public void encryptedVideoPagePlayedBeforeReadyPlaysThrough() throws Exception {
    byte[] encrypted = MediaServer.encrypt(MediaServer.wav());
    open(MediaServer.page(server.put("/a.enc", encrypted), new AesCbcDecrypter(MediaServer.KEY, MediaServer.IV)));
    group.play();
    await(COMPLETED);
    assertEquals(Arrays.asList(PREPARING, READY, PLAYING, COMPLETED), states);
  }

  @Test
  public void missingVideoReachesErrorAndRetryPreparesAgain() throws Exception {
    String url = server.put("/a.wav", MediaServer.wav());
    open(MediaServer.page(url + ".missing", null));
    group.play();
    await(ERROR);
    assertTrue(errors.get(0) instanceof DecryptionException);
    View retry = group.getControlsController().getView();
    assertEquals(View.VISIBLE, retry.getVisibility());
    group.getControlsController().retryButton.performClick();
    await(ERROR);
    assertEquals(Arrays.asList(PREPARING, ERROR, PREPARING, ERROR), states);
  }

  @Test
  public void undecodableMediaReachesErrorThroughThePlayer() throws Exception {
    open(MediaServer.page(server.put("/a.txt", "not media".getBytes()), null));
    await(ERROR);
    assertEquals(Arrays.asList(PREPARING, ERROR), states);
    assertEquals(1, errors.size());
  }
}

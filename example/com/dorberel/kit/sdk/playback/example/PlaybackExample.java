/*
 * Runs a two-page playlist inside Robolectric from a plain main method. main starts JUnit on a
 * daemon thread, Host builds PlaybackActivity and pumps the main looper, and the activity walks
 * through its pages. The activity writes two PNG files and a WAV file into its cache folder.
 * next() then releases the previous ViewControllerGroup, builds one for the next page, adds its
 * views to the frame, and prepares and plays it. Each COMPLETED state posts another next(), so
 * pages advance one at a time until the index passes the end and the activity finishes, which ends
 * Host's loop; every page change, state and error is also fed to an IntentTracker that prints its
 * metrics.
 */
package com.dorberel.kit.sdk.playback.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.dorberel.kit.sdk.playback.api.models.ChromeModel;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;
import com.dorberel.kit.sdk.playback.api.ui.PageChangeReason;
import com.dorberel.kit.sdk.playback.api.ui.PlaybackViewConfig;
import com.dorberel.kit.sdk.playback.core.timing.Clock;
import com.dorberel.kit.sdk.playback.core.timing.EntryPlaySource;
import com.dorberel.kit.sdk.playback.core.timing.IntentState;
import com.dorberel.kit.sdk.playback.core.timing.IntentTracker;
import com.dorberel.kit.sdk.playback.core.ui.media.ViewControllerGroup;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

/**
 * Plays an image page (with a chrome overlay) and then a video page, as an app would, with an
 * IntentTracker fed the page changes. Robolectric is the Android host:
 * mvn -q test-compile exec:java -Dexec.mainClass=com.dorberel.kit.sdk.playback.example.PlaybackExample
 */
public final class PlaybackExample {
  public static void main(String[] args) throws Exception {
    // A one-slot array lets the lambda on the runner thread hand its JUnit result back to main.
    Result[] result = new Result[1];
    // Robolectric's main thread inherits this thread's daemon flag, so exec:java does not wait on it.
    Thread runner = new Thread(() -> result[0] = new JUnitCore().run(Host.class));
    runner.setDaemon(true);
    runner.start();
    // join() blocks until the test run ends, so result[0] is set by the time it is read below.
    runner.join();
    result[0].getFailures().forEach(failure -> System.out.println(failure.getTrace()));
    // Exit code 0 only when the run succeeded; System.exit also ends any daemon threads still
    // alive.
    System.exit(result[0].wasSuccessful() ? 0 : 1);
  }

  /** Starts the activity and runs the main looper until its playlist is done. */
  @RunWith(RobolectricTestRunner.class)
  public static final class Host {
    @Test
    public void run() throws InterruptedException {
      // An app's merged manifest registers Picasso's provider; here the host sets it up.
      Robolectric.setupContentProvider(PicassoProvider.class);
      // setup() drives the activity through create, start and resume, so onCreate has already
      // shown the first page when get() returns.
      PlaybackActivity activity = Robolectric.buildActivity(PlaybackActivity.class).setup().get();
      // The loop ends when the activity finishes or after 30000 ms of wall time. Each pass
      // advances the paused main looper by 20 ms so timers and posted work run, then sleeps 5 ms
      // so work on other threads can post back.
      long deadline = System.currentTimeMillis() + 30000;
      while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(5);
      }
      System.out.println(activity.isFinishing() ? "playlist done" : "timed out");
    }
  }

  /** The host app's screen: one page at a time, each in its ViewControllerGroup. */
  public static final class PlaybackActivity extends Activity {
    private FrameLayout frame;
    private PlaybackPage[] pages;
    /**
     * -1 means no page is shown yet; next() increments before indexing, so its first call shows
     * pages[0].
     */
    private int index = -1;
    /**
     * Null until the first next(); next() releases it before building the group for the following
     * page.
     */
    private ViewControllerGroup group;
    /**
     * The tracker's start state is stamped when the activity object is constructed, with both
     * elapsed realtime and the wall clock and a TAP entry source; each metric it reports is
     * printed.
     */
    private final IntentTracker tracker = new IntentTracker(
        metric -> System.out.println("metric " + metric.eventType + " page " + metric.pageId + " after "
            + metric.elapsedMs + " ms"),
        new IntentState(SystemClock.elapsedRealtime(), System.currentTimeMillis(), EntryPlaySource.TAP), new Clock());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      frame = new FrameLayout(this);
      setContentView(frame);
      try {
        // Media is generated into the cache folder so the pages have local file URIs: a 640x360
        // image page, a 48x48 chrome icon and a WAV used as the video page's media.
        String image = Uri.fromFile(write("page.png", png(640, 360, Color.rgb(0, 150, 136)))).toString();
        String icon = Uri.fromFile(write("icon.png", png(48, 48, Color.rgb(255, 193, 7)))).toString();
        String video = Uri.fromFile(write("page.wav", wav())).toString();
        // The image page lasts 1500 ms and has a chrome overlay; the video page has duration 0 and
        // no chrome.
        pages = new PlaybackPage[] {
          new PlaybackPage("image-page", PlaybackPage.SourceType.IMAGE, image, null, 1500, false,
              new ChromeModel(icon, "Example", "An image page"), null),
          new PlaybackPage("video-page", PlaybackPage.SourceType.VIDEO, video, null, 0, false, null, null)
        };
      } catch (IOException e) {
        // The playlist cannot run without its media files, so a write failure aborts onCreate.
        throw new IllegalStateException(e);
      }
      // With index -1 and no group yet, this first call has nothing to hide and reports from as
      // null.
      next(PageChangeReason.PLAYER_OPEN);
    }

    /**
     * Tracker calls run in the order hidden, changing, visible, around tearing down the old group
     * and building the new one.
     */
    private void next(PageChangeReason reason) {
      PlaybackPage from = index >= 0 ? pages[index] : null;
      if (group != null) {
        // The outgoing page is reported with the group's state before release() runs.
        tracker.onPageHidden(from, reason, group.getState());
        group.release();
        // Removes the old group's views so the new group's views are the only children of the
        // frame.
        frame.removeAllViews();
      }
      // With two pages, the third call makes index 2: completion and close are reported, and
      // finish() lets Host's loop stop.
      if (++index == pages.length) {
        tracker.onPlaylistCompleted();
        tracker.onRequestClosePlayer();
        finish();
        return;
      }
      PlaybackPage page = pages[index];
      // The incoming page is reported as UNPREPARED, with no PageTransition.
      tracker.onPageChanging(from, page, reason, null, PlaybackState.UNPREPARED, SystemClock.elapsedRealtime());
      group = new ViewControllerGroup(this, () -> PlaybackViewConfig.FillMode.CENTER_CROP, page,
          (id, state) -> {
            System.out.println(id + " " + state);
            tracker.onMediaStateUpdate(id, state);
            // For an image page, prints the laid-out media view size next to the frame size to
            // show how CENTER_CROP sized it.
            if (state == PlaybackState.COMPLETED && page.getSourceType() == PlaybackPage.SourceType.IMAGE) {
              View image = group.getMediaController().getView();
              System.out.println(id + " image " + image.getWidth() + "x" + image.getHeight() + " in a "
                  + frame.getWidth() + "x" + frame.getHeight() + " frame");
            }
            if (state == PlaybackState.COMPLETED) {
              // next() is posted rather than called, so the group is not released from inside its
              // own state callback.
              frame.post(() -> next(PageChangeReason.AUTO_ADVANCE));
            }
          },
          (id, error) -> {
            System.out.println(id + " error " + error);
            // Errors do not advance the playlist; only COMPLETED does, so a failed page keeps the
            // activity open until Host's 30 s deadline.
            tracker.onMediaError(id, error);
          });
      // Later children of a FrameLayout draw on top, so the media is at the bottom, then the
      // loading and retry overlays, then the chrome.
      frame.addView(group.mediaController.getView(), group.mediaController.getLayoutParams());
      frame.addView(group.loadingController.getView(), group.loadingController.createLayoutParams());
      frame.addView(group.retryController.getView(), group.retryController.createLayoutParams());
      // chromeController may be null, so it is added only when present.
      if (group.chromeController != null) {
        frame.addView(group.chromeController.getView(), group.chromeController.createLayoutParams());
      }
      // The views are attached before preparing, so their layout passes can size the media.
      group.setState();
      group.play();
      // Visibility is reported right after play(), with the group's state at that moment, which is
      // not yet PLAYING for media still loading.
      tracker.onPageVisible(page, reason, group.getState());
    }

    /**
     * Overwrites any file of the same name in the cache folder; try-with-resources closes the
     * stream even when the write fails.
     */
    private File write(String name, byte[] bytes) throws IOException {
      File file = new File(getCacheDir(), name);
      try (OutputStream out = new FileOutputStream(file)) {
        out.write(bytes);
      }
      return file;
    }

    /**
     * Fills a bitmap with one opaque colour and encodes it as PNG; the quality argument does not
     * affect lossless PNG.
     */
    private static byte[] png(int width, int height, int color) {
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(color);
      java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      return out.toByteArray();
    }

    /** A second of 16-bit mono PCM at 8 kHz, a 440 Hz tone. */
    private static byte[] wav() {
      // 8000 samples at 8000 Hz make one second.
      int samples = 8000;
      // 44 header bytes plus 2 bytes per sample: 44 + 16000 = 16044 bytes; WAV fields are
      // little-endian.
      ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
      // RIFF header: the size is the file length minus 8 (36 + 16000 = 16036). It is followed by a
      // 16-byte fmt chunk with format 1 (PCM), 1 channel, 8000 Hz, 16000 bytes per second, 2-byte
      // frames and 16 bits, and then a 16000-byte data chunk.
      b.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16)
          .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
          .put("data".getBytes()).putInt(2 * samples);
      for (int i = 0; i < samples; i++) {
        // Each sample is sin(2π·440·i/8000) scaled to amplitude 8000, well inside the 16-bit range
        // of ±32767.
        b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
      }
      // The buffer is filled exactly, so its backing array is the whole file.
      return b.array();
    }
  }
}

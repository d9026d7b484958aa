/*
 * Robolectric tests that drive a ViewControllerGroup for image pages served by a local TestServer.
 * They check the states it reports, the spinner, retry and chrome overlays, and how the fitted
 * media is laid out. The group tests build a group with group(), which wires the state and error
 * callbacks into the shared states and errors lists. They call setState before play and detach
 * before release. Looper time is advanced in virtual steps with idle, while network results are
 * awaited in real time with TestServer.await. The last two tests drive a ChromeViewController and
 * an ImageViewController on their own.
 */
package com.dorberel.kit.sdk.playback.core.ui.media;

import static com.dorberel.kit.sdk.playback.api.player.PlaybackState.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorberel.kit.sdk.playback.api.models.ChromeModel;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;
import com.dorberel.kit.sdk.playback.api.ui.PlaybackViewConfig.FillMode;
import com.dorberel.kit.sdk.playback.core.TestServer;
import com.dorberel.kit.sdk.playback.core.ui.controllers.ChromeViewController;
import com.dorberel.kit.sdk.playback.core.validation.layout.LayoutParamsCalculator;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewControllerGroupTest {
  /**
   * setup() takes the activity through its start-up lifecycle, so the frame set as its content
   * view gets laid out and views added to it can be measured.
   */
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  private final FrameLayout frame = new FrameLayout(activity);
  private final TestServer server;
  /**
   * Callbacks append here in the order they fire, and the tests compare whole lists, so both the
   * order and any duplicates matter.
   */
  private final List<PlaybackState> states = new ArrayList<>();
  private final List<Throwable> errors = new ArrayList<>();

  public ViewControllerGroupTest() throws Exception {
    // Only these two paths are served at first; any other path, such as /late.png, fails until a
    // test serves it.
    server = new TestServer();
    server.serve("/img.png", 200, TestServer.png(Color.RED));
    server.serve("/icon.png", 200, TestServer.png(Color.BLUE));
    activity.setContentView(frame);
    try { // the host app's merged manifest registers Picasso's provider for Picasso.get()
      // setSingletonInstance throws IllegalStateException when a singleton is already set, for
      // example by an earlier test in the same process, so that case is ignored.
      Picasso.setSingletonInstance(new Picasso.Builder(activity).build());
    } catch (IllegalStateException alreadySet) {
    }
  }

  @After
  public void tearDown() {
    // Each test instance starts its own server in the constructor, so it is closed after every
    // test.
    server.close();
  }

  /** Builds a group for an image page and adds its views as a host does. */
  private ViewControllerGroup group(String path, boolean indefinite, ChromeModel chrome) {
    // Each page has id "p" and a duration of 1000, which the first test runs out in looper
    // milliseconds. indefinite stops it from completing, and a null chrome means the page has no
    // chrome overlay.
    PlaybackPage page = new PlaybackPage("p", PlaybackPage.SourceType.IMAGE, server.url(path), null, 1000,
        indefinite, chrome, null);
    // The fill mode is read through a supplier returning CENTER_CROP. The callbacks ignore the
    // page id and only record the state or error.
    ViewControllerGroup group = new ViewControllerGroup(activity, () -> FillMode.CENTER_CROP, page,
        (id, state) -> states.add(state), (id, error) -> errors.add(error));
    // The media view takes its own layout params while the overlays create theirs, and they are
    // added in this order, so the loading, retry and chrome views draw above the media. The chrome
    // view exists to add only when a ChromeModel was given.
    frame.addView(group.mediaController.getView(), group.mediaController.getLayoutParams());
    frame.addView(group.loadingController.getView(), group.loadingController.createLayoutParams());
    frame.addView(group.retryController.getView(), group.retryController.createLayoutParams());
    if (chrome != null) {
      frame.addView(group.chromeController.getView(), group.chromeController.createLayoutParams());
    }
    return group;
  }

  private static void idle(long ms) {
    // Runs the tasks posted to the paused main looper that fall due within ms of its virtual
    // clock; no real time passes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  @Test
  public void playsAnImagePageWithItsOverlays() throws Exception {
    ViewControllerGroup group = group("/img.png", false, new ChromeModel(server.url("/icon.png"), "Title", "Sub"));
    View spinner = group.loadingController.spinner;
    // The delay keeps the image load pending long enough for the spinner timer to fire first.
    server.delayMs = 1000;
    group.setState();
    assertFalse(group.isReadyToPlay()); // the chrome is not settled yet
    group.play();
    // The spinner waits 200 ms of preparing: it is still GONE at 199 ms and becomes VISIBLE at
    // exactly 200.
    idle(199);
    assertEquals(List.of(PREPARING), states);
    assertEquals(View.GONE, spinner.getVisibility());
    idle(1);
    assertEquals(View.VISIBLE, spinner.getVisibility());
    // The delayed response arrives on real time, so this polls instead of idling the looper.
    TestServer.await(() -> states.contains(PLAYING));
    assertEquals(List.of(PREPARING, READY, PLAYING), states);
    assertEquals(View.GONE, spinner.getVisibility());
    // With the 1000 ms page duration, the state is still PLAYING after 970 ms and becomes
    // COMPLETED after 30 ms more.
    idle(970);
    assertEquals(PLAYING, group.getState());
    idle(30);
    assertEquals(COMPLETED, group.getState());

    // Fitted by CENTER_CROP: a 4x3 image fills the portrait view's height; the chrome takes the same params.
    View image = group.mediaController.getView();
    assertEquals(frame.getHeight(), image.getHeight());
    // Worked example: a frame 1200 px high gives an image 1200 × 4 / 3 = 1600 px wide, wider than
    // the portrait frame, so its sides are cropped. The integer division matches the view's int
    // size.
    assertEquals(frame.getHeight() * 4 / 3, image.getWidth());
    ChromeViewController chrome = group.chromeController;
    // The chrome shares the very same LayoutParams instance, so it moves and resizes with the
    // image.
    assertSame(image.getLayoutParams(), chrome.getView().getLayoutParams());
    // The chrome becomes visible only once its icon has loaded, so this waits on real time.
    TestServer.await(() -> chrome.getView().getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, chrome.iconView.getVisibility());
    assertEquals("Title", chrome.titleView.getText().toString());
    assertEquals("Sub", chrome.subtitleView.getText().toString());
    assertTrue(group.isReadyToPlay());

    group.detach();
    group.release();
    assertEquals(UNPREPARED, group.getState());
    // The last READY comes from detach. The move to UNPREPARED on release is not passed to the
    // state callback, so states ends there.
    assertEquals(List.of(PREPARING, READY, PLAYING, COMPLETED, READY), states);
    assertEquals(List.of(), errors);
  }

  @Test
  public void retriesAfterALoadErrorAndPlaysIndefinitely() throws Exception {
    // /late.png is not served yet, so the first load fails. The page is indefinite, so it never
    // completes on its own.
    ViewControllerGroup group = group("/late.png", true, null);
    View retry = group.retryController.getView();
    group.setState();
    group.play();
    TestServer.await(() -> states.contains(ERROR));
    // The page was played, so the failure shows the retry view and hides the spinner. The error
    // callback fires exactly once.
    assertEquals(View.VISIBLE, retry.getVisibility());
    assertEquals(View.GONE, group.loadingController.spinner.getVisibility());
    assertEquals(1, errors.size());

    // Serving the path before the click lets the retried load succeed.
    server.serve("/late.png", 200, TestServer.png(Color.RED));
    group.retryController.retryButton.performClick();
    // The click hides the retry view synchronously, before the new load finishes.
    assertEquals(View.GONE, retry.getVisibility());
    TestServer.await(() -> states.contains(PLAYING));
    // The retry goes through PREPARING again rather than resuming from ERROR.
    assertEquals(List.of(PREPARING, ERROR, PREPARING, READY, PLAYING), states);
    // 5000 ms is well past the 1000 ms duration, yet an indefinite page stays PLAYING.
    idle(5000);
    assertEquals(PLAYING, group.getState());
  }

  @Test
  public void detachDropsAPendingPlayAndTheTimerAndReleaseDropsTheLoad() throws Exception {
    ViewControllerGroup group = group("/img.png", false, null);
    View spinner = group.loadingController.spinner;
    server.delayMs = 1000;
    // Without a chrome overlay, setState alone makes the group ready. Before it, the group is not
    // ready.
    assertFalse(group.isReadyToPlay());
    group.setState();
    assertTrue(group.isReadyToPlay());
    group.play();
    idle(300);
    // 300 ms is past the 200 ms spinner delay, so the spinner is showing.
    assertEquals(View.VISIBLE, spinner.getVisibility());
    // Detach hides the spinner and drops the pending play, but the load carries on: READY still
    // arrives and no PLAYING follows.
    group.detach();
    assertEquals(View.GONE, spinner.getVisibility());
    TestServer.await(() -> states.contains(READY));
    assertEquals(List.of(PREPARING, READY), states);
    // A play followed at once by detach reports PLAYING then READY. The 2000 ms idle adds no
    // COMPLETED, so the 1000 ms timer was dropped.
    group.play();
    group.detach();
    idle(2000);
    assertEquals(List.of(PREPARING, READY, PLAYING, READY), states);

    server.serve("/b.png", 200, TestServer.png(Color.BLUE));
    // A second group, released right after setState, is no longer ready. Waiting 2 s of real time
    // shows no late load result moving it out of UNPREPARED.
    ViewControllerGroup released = group("/b.png", false, null);
    released.setState();
    released.release();
    assertFalse(released.isReadyToPlay());
    long until = System.currentTimeMillis() + 2000;
    TestServer.await(() -> System.currentTimeMillis() > until);
    assertEquals(UNPREPARED, released.getState());
  }

  @Test
  public void retryShowsOnlyForAPlayedPageUntilDetached() throws Exception {
    ViewControllerGroup group = group("/none.png", false, null);
    View retry = group.retryController.getView();
    group.setState();
    // A load that fails during setState alone reaches ERROR but keeps the retry view hidden,
    // because the page has not been played.
    TestServer.await(() -> states.contains(ERROR));
    assertEquals(View.GONE, retry.getVisibility());
    group.play();
    // play shows the retry view synchronously on a page already in ERROR, and detach hides it
    // again.
    assertEquals(View.VISIBLE, retry.getVisibility());
    group.detach();
    assertEquals(View.GONE, retry.getVisibility());
  }

  @Test
  public void chromeShowsOnceSettledAndOnlyWithSomethingToShow() throws Exception {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(10, 10);
    // A chrome with only a title stays GONE after bind until layout params are applied, then shows
    // without waiting for anything else.
    ChromeViewController titled = new ChromeViewController(activity, new ChromeModel(null, "T", null));
    titled.bind();
    assertEquals(View.GONE, titled.getView().getVisibility());
    titled.applyLayoutParams(params);
    assertEquals(View.VISIBLE, titled.getView().getVisibility());

    ChromeViewController badIcon = new ChromeViewController(activity, new ChromeModel(server.url("/no.png"), "T", "S"));
    frame.addView(badIcon.getView()); // the icon's result is posted to the attached view
    // Here params come before bind. The view stays hidden until the icon request fails, then shows
    // with just the icon view GONE.
    badIcon.applyLayoutParams(params);
    badIcon.bind();
    assertEquals(View.GONE, badIcon.getView().getVisibility());
    TestServer.await(() -> badIcon.getView().getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, badIcon.iconView.getVisibility());

    // With no icon, title or subtitle there is nothing to show, so the view stays GONE even after
    // params and bind.
    ChromeViewController empty = new ChromeViewController(activity, new ChromeModel(null, null, null));
    empty.applyLayoutParams(params);
    empty.bind();
    assertEquals(View.GONE, empty.getView().getVisibility());
  }

  @Test
  public void imageLoadedBeforeLayoutIsSizedWhenLaidOut() throws Exception {
    List<ViewGroup.LayoutParams> reported = new ArrayList<>();
    // No error callback is given. reported collects each LayoutParams object the controller
    // computes.
    ImageViewController image = new ImageViewController(activity, () -> FillMode.CENTER_CROP, new PlaybackPage("p",
        PlaybackPage.SourceType.IMAGE, server.url("/img.png"), null, 1000, false, null, null),
        (id, state) -> states.add(state), null, reported::add);
    image.setState();
    TestServer.await(() -> states.contains(READY));
    // The image reaches READY before the view has a size, so no params can be computed yet.
    assertEquals(List.of(), reported);
    View view = image.getView();
    // Giving the view a 400 × 800 frame and dispatching a global layout triggers the deferred
    // sizing.
    view.layout(0, 0, 400, 800);
    view.getViewTreeObserver().dispatchOnGlobalLayout();
    // The expected params come from the same calculator, fed the drawable's intrinsic size and the
    // laid-out view size.
    FrameLayout.LayoutParams expected = new LayoutParamsCalculator(FillMode.CENTER_CROP).calculateLayoutParams(
        image.imageView.getDrawable().getIntrinsicWidth(), image.imageView.getDrawable().getIntrinsicHeight(), 400, 800);
    assertEquals(1, reported.size());
    assertEquals(expected.width, reported.get(0).width);
    assertEquals(expected.height, reported.get(0).height);
    // The reported object is the one actually set on the view, not a copy.
    assertSame(reported.get(0), view.getLayoutParams());
  }
}

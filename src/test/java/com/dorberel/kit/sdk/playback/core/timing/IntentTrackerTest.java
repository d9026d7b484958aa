/*
 * Robolectric tests of IntentTracker. Each metric it submits is flattened into one string of its
 * fields in a fixed order, and Robolectric's system clock is moved by hand so that elapsed times
 * are exact. The tracker starts with an intent at the current time, 5000 and TAP, and the 5000
 * shows up as timestampMs in every metric. show makes a page visible and then PLAYING, and change
 * announces a page about to come.
 */
package com.dorberel.kit.sdk.playback.core.timing;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.dorberel.kit.sdk.playback.api.models.PageSource;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;
import com.dorberel.kit.sdk.playback.api.ui.PageChangeReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntentTrackerTest {
  private final List<String> metrics = new ArrayList<>();
  /**
   * Prints as "feed", the last field of each metric.
   */
  private final PageSource source = new PageSource() {
    @Override
    public String toString() {
      return "feed";
    }
  };
  private final IntentTracker tracker = new IntentTracker(m -> metrics.add(m.eventType + " " + m.elapsedMs
      + " " + m.pageId + " " + m.entryPlaySource + " " + m.triggerReason + " " + m.playbackState + " "
      + m.durationSeconds + " " + m.timestampMs + " " + m.pageSource),
      new IntentState(SystemClock.elapsedRealtime(), 5000L, EntryPlaySource.TAP), new Clock());

  private PlaybackPage page(String id, long durationMs) {
    // Durations appear in seconds: 2500 gives 2.5, 1000 gives 1.0, and 0 gives null.
    return new PlaybackPage(id, PlaybackPage.SourceType.IMAGE, "http://127.0.0.1/" + id, null, durationMs, false, null, source);
  }

  private static void advance(long ms) {
    ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
  }

  private void change(PlaybackPage to, PageChangeReason reason) {
    tracker.onPageChanging(null, to, reason, null, PlaybackState.READY, SystemClock.elapsedRealtime());
  }

  private void show(PlaybackPage page) {
    tracker.onPageVisible(page, PageChangeReason.TAP_RIGHT, PlaybackState.READY);
    tracker.onMediaStateUpdate(page.getPageId(), PlaybackState.PLAYING);
  }

  @Test
  public void submitsDisplayedAndAbandonedMetrics() {
    PlaybackPage first = page("a", 2500);
    advance(300);
    show(first);
    PlaybackPage second = page("b", 0);
    change(second, PageChangeReason.TAP_RIGHT);
    advance(150);
    show(second);
    PlaybackPage third = page("c", 1000);
    change(third, PageChangeReason.AUTO_ADVANCE);
    advance(80);
    // A second change to the same page keeps the first one's start and reason: the abandon metric
    // counts 80 + 20 = 100 ms and names AUTO_ADVANCE.
    change(third, PageChangeReason.PLAYER_OPEN);
    advance(20);
    tracker.onPageHidden(third, PageChangeReason.TAP_LEFT, PlaybackState.PREPARING);
    // Nothing pending: a second hide and a repeated PLAYING add nothing, nor a page closed before display.
    tracker.onPageHidden(third, PageChangeReason.TAP_LEFT, PlaybackState.PREPARING);
    tracker.onMediaStateUpdate("b", PlaybackState.PLAYING);
    change(first, PageChangeReason.TAP_LEFT);
    tracker.onRequestClosePlayer();
    show(first);
    assertEquals(List.of("INTENT_TO_FIRST_DISPLAYED 300 a TAP PLAYER_OPEN UNPREPARED 2.5 5000 feed",
        "INTENT_TO_NEXT_DISPLAYED 150 b TAP TAP_RIGHT READY null 5000 feed",
        "INTENT_TO_NEXT_ABANDONED 100 c AUTO AUTO_ADVANCE READY 1.0 5000 feed"), metrics);
  }

  @Test
  public void firstPageHiddenBeforeDisplayIsAbandoned() {
    // PLAYING before any page was visible completes nothing; the later hide then abandons the
    // first intent at 40 ms.
    tracker.onMediaStateUpdate("a", PlaybackState.PLAYING);
    advance(40);
    tracker.onPageHidden(page("a", 1000), PageChangeReason.TAP_RIGHT, PlaybackState.PREPARING);
    PlaybackPage next = page("b", 1000);
    // PLAYER_OPEN gives the entry source DEFAULT, where TAP_RIGHT and TAP_LEFT give TAP and
    // AUTO_ADVANCE gives AUTO.
    change(next, PageChangeReason.PLAYER_OPEN);
    advance(10);
    show(next);
    assertEquals(List.of("INTENT_TO_FIRST_ABANDONED 40 a TAP PLAYER_OPEN UNPREPARED 1.0 5000 feed",
        "INTENT_TO_NEXT_DISPLAYED 10 b DEFAULT PLAYER_OPEN READY 1.0 5000 feed"), metrics);
  }

  @Test
  public void onlyPlayingCompletesAndLeftTapsCountAsTaps() {
    show(page("a", 1000));
    PlaybackPage next = page("b", 1000);
    change(next, PageChangeReason.TAP_LEFT);
    advance(60);
    tracker.onPageVisible(next, PageChangeReason.TAP_LEFT, PlaybackState.READY);
    // READY does not complete the intent; only the PLAYING 40 ms later does, after 60 + 40 = 100
    // ms.
    tracker.onMediaStateUpdate("b", PlaybackState.READY);
    advance(40);
    tracker.onMediaStateUpdate("b", PlaybackState.PLAYING);
    // Index 1, since showing page a first already submitted the first-display metric.
    assertEquals("INTENT_TO_NEXT_DISPLAYED 100 b TAP TAP_LEFT READY 1.0 5000 feed", metrics.get(1));
  }
}

package com.dorberel.kit.sdk.playback.core.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
  private final List<IntentMetric> metrics = new ArrayList<>();
  private final PageSource source = new PageSource() {};
  private final IntentTracker tracker = new IntentTracker(metrics::add,
      new IntentState(SystemClock.elapsedRealtime(), 5000L, EntryPlaySource.TAP), new Clock());

  private static PlaybackPage page(String id, long durationMs) {
    return new PlaybackPage(id, PlaybackPage.SourceType.IMAGE, "http://127.0.0.1/" + id, null, durationMs, false, null, null);
  }

  private PlaybackPage pageWithSource(String id) {
    return new PlaybackPage(id, PlaybackPage.SourceType.VIDEO, "http://127.0.0.1/" + id, null, 2500, false, null, source);
  }

  private static void advance(long ms) {
    ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
  }

  private void change(PlaybackPage to, PageChangeReason reason) {
    tracker.onPageChanging(null, to, reason, null, PlaybackState.READY, SystemClock.elapsedRealtime());
  }

  private void assertMetric(int index, IntentEventType type, long elapsed, String pageId,
      EntryPlaySource entry, PageChangeReason reason) {
    IntentMetric metric = metrics.get(index);
    assertEquals(type, metric.eventType);
    assertEquals(Long.valueOf(elapsed), metric.elapsedMs);
    assertEquals(pageId, metric.pageId);
    assertEquals(entry, metric.entryPlaySource);
    assertEquals(reason, metric.triggerReason);
    assertEquals(Long.valueOf(5000L), metric.timestampMs);
  }

  @Test
  public void submitsDisplayedAndAbandonedMetrics() {
    PlaybackPage first = pageWithSource("a");
    advance(300);
    tracker.onPageVisible(first, PageChangeReason.PLAYER_OPEN, PlaybackState.PREPARING);
    tracker.onMediaStateUpdate("a", PlaybackState.PLAYING);
    assertMetric(0, IntentEventType.INTENT_TO_FIRST_DISPLAYED, 300, "a", EntryPlaySource.TAP, PageChangeReason.PLAYER_OPEN);
    assertEquals(2.5, metrics.get(0).durationSeconds, 0);
    assertEquals(source, metrics.get(0).pageSource);
    assertEquals(PlaybackState.UNPREPARED, metrics.get(0).playbackState);

    PlaybackPage second = page("b", 0);
    change(second, PageChangeReason.TAP_RIGHT);
    advance(150);
    tracker.onPageVisible(second, PageChangeReason.TAP_RIGHT, PlaybackState.READY);
    tracker.onMediaStateUpdate("b", PlaybackState.PLAYING);
    assertMetric(1, IntentEventType.INTENT_TO_NEXT_DISPLAYED, 150, "b", EntryPlaySource.TAP, PageChangeReason.TAP_RIGHT);
    assertNull(metrics.get(1).durationSeconds);
    assertEquals(PlaybackState.READY, metrics.get(1).playbackState);

    PlaybackPage third = page("c", 1000);
    change(third, PageChangeReason.AUTO_ADVANCE);
    advance(80);
    change(third, PageChangeReason.PLAYER_OPEN);
    advance(20);
    tracker.onPageHidden(third, PageChangeReason.TAP_LEFT, PlaybackState.PREPARING);
    assertMetric(2, IntentEventType.INTENT_TO_NEXT_ABANDONED, 100, "c", EntryPlaySource.AUTO, PageChangeReason.AUTO_ADVANCE);

    // Already submitted: a second hide, a repeated PLAYING and a page closed before display add nothing.
    tracker.onPageHidden(third, PageChangeReason.TAP_LEFT, PlaybackState.PREPARING);
    tracker.onMediaStateUpdate("b", PlaybackState.PLAYING);
    change(first, PageChangeReason.TAP_LEFT);
    tracker.onRequestClosePlayer();
    tracker.onPageVisible(first, PageChangeReason.TAP_LEFT, PlaybackState.READY);
    tracker.onMediaStateUpdate("a", PlaybackState.PLAYING);
    assertEquals(3, metrics.size());
  }

  @Test
  public void firstPageHiddenBeforeDisplayIsAbandoned() {
    tracker.onMediaStateUpdate("a", PlaybackState.PLAYING);
    tracker.onMediaStateUpdate("a", PlaybackState.READY);
    advance(40);
    tracker.onPageHidden(page("a", 1000), PageChangeReason.TAP_RIGHT, PlaybackState.PREPARING);
    assertMetric(0, IntentEventType.INTENT_TO_FIRST_ABANDONED, 40, "a", EntryPlaySource.TAP, PageChangeReason.PLAYER_OPEN);

    PlaybackPage next = page("b", 1000);
    change(next, PageChangeReason.PLAYER_OPEN);
    tracker.onPageVisible(next, PageChangeReason.PLAYER_OPEN, PlaybackState.READY);
    advance(10);
    tracker.onMediaStateUpdate("b", PlaybackState.PLAYING);
    assertMetric(1, IntentEventType.INTENT_TO_NEXT_DISPLAYED, 10, "b", EntryPlaySource.DEFAULT, PageChangeReason.PLAYER_OPEN);
  }
}

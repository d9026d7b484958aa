/*
 * Holds one intent metric as a mutable record of nullable boxed fields, filled by setters.
 * IntentTracker sets most fields when a page's intent starts, then sets the event type, wall
 * timestamp and page source when it completes, and hands the metric to a MetricSink.
 */
package com.dorberel.kit.sdk.playback.core.timing;

import com.dorberel.kit.sdk.playback.api.models.PageSource;
import com.dorberel.kit.sdk.playback.api.ui.PageChangeReason;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;

/**
 * Metric representing user intent to view a page.
 */
public final class IntentMetric {
    /**
     * Set at completion from IntentState's intentTimeMs.
     */
    public Long timestampMs;
    /**
     * This field has two uses. startMetric stores the start time on the elapsed-realtime clock,
     * and completeMetric overwrites it with now minus start. For example, a start of 10,000 and
     * display at 10,450 leave 450.
     */
    public Long elapsedMs;
    public PageSource pageSource;
    public String pageId;
    public PlaybackState playbackState;
    public PageChangeReason triggerReason;
    public EntryPlaySource entryPlaySource;
    public IntentEventType eventType;
    /**
     * This is the page's duration in milliseconds divided by 1000.0, so 2,500 becomes 2.5. It is
     * set only when the duration is above zero and otherwise stays null.
     */
    public Double durationSeconds;

    public final void setTimestampMs(Long timestampMs) {
        this.timestampMs = timestampMs;
    }

    public final Long getElapsedMs() {
        return this.elapsedMs;
    }

    public final void setElapsedMs(Long elapsedMs) {
        this.elapsedMs = elapsedMs;
    }

    public final void setPageSource(PageSource pageSource) {
        this.pageSource = pageSource;
    }

    public final void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public final void setPlaybackState(PlaybackState playbackState) {
        this.playbackState = playbackState;
    }

    public final void setTriggerReason(PageChangeReason triggerReason) {
        this.triggerReason = triggerReason;
    }

    public final void setEntryPlaySource(EntryPlaySource entryPlaySource) {
        this.entryPlaySource = entryPlaySource;
    }

    public final void setEventType(IntentEventType eventType) {
        this.eventType = eventType;
    }

    public final void setDurationSeconds(Double durationSeconds) {
        this.durationSeconds = durationSeconds;
    }
}

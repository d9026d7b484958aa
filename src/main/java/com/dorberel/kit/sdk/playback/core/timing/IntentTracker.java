package com.dorberel.kit.sdk.playback.core.timing;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.api.models.PageTransition;
import com.dorberel.kit.sdk.playback.api.ui.PageChangeReason;
import com.dorberel.kit.sdk.playback.api.ui.PlaybackListener;
import com.dorberel.kit.sdk.playback.api.player.PlaybackState;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper class that hooks into Playback to emit I2FD, I2ND, I2FA, and I2NA.
 */
@SuppressWarnings("unused")
public final class IntentTracker implements PlaybackListener {

    public final MetricSink metricSink;
    /**
     * True until the first PLAYING update or the first hidden page; whichever comes first chooses
     * a FIRST event type, and it is never set back.
     */
    public boolean awaitingFirstPlayback;
    /**
     * At most one pending metric per page ID, removed when submitted or when closing the player is
     * requested.
     */
    public final ConcurrentHashMap<String, IntentMetric> pendingMetrics;

    public IntentState intentState;

    public final Clock clock;
    public PlaybackPage currentPage;

    /**
     * Sets intent state.
     */
    public final void setIntentState(IntentState intentState) {
        this.intentState = intentState;
    }

    public IntentTracker(
        MetricSink metricSink,
        IntentState intentState,
        Clock clock
    ) {
        this.metricSink = metricSink;
        this.intentState = intentState;
        this.clock = clock;
        this.awaitingFirstPlayback = true;
        this.pendingMetrics = new ConcurrentHashMap();
    }

    public IntentTracker(MetricSink metricSink, IntentState intentState, Clock clock, int mask, DefaultConstructorMarker marker) {
        // Mask value 4 replaces the given clock with a new Clock.
        this(metricSink, intentState, (mask & 4) != 0 ? new Clock() : clock);
    }

    /**
     * AUTO_ADVANCE maps to AUTO, either tap to TAP, anything else to DEFAULT; a null trigger
     * throws NullPointerException from the switch.
     */
    private final EntryPlaySource toEntryPlaySource(PageChangeReason trigger) {
        EntryPlaySource source;
        switch(trigger) {
            case AUTO_ADVANCE:
                source = EntryPlaySource.AUTO;
                break;
            case TAP_LEFT:
            case TAP_RIGHT:
                source = EntryPlaySource.TAP;
                break;
            default:
                source = EntryPlaySource.DEFAULT;
        }

        return source;
    }

    private final void startMetric(
            PlaybackPage newPage,
            PlaybackState playbackState,
            EntryPlaySource entryPlaySource,
            long currentTime,
            PageChangeReason trigger) {
        String contentId = newPage.getPageId();
        // A page already pending keeps its first start time; a later change to the same page does
        // not restart it.
        if (!pendingMetrics.containsKey(contentId)) {
            IntentMetric metric = new IntentMetric();
            Long startTime = currentTime;
            metric.setElapsedMs(startTime);
            metric.setEntryPlaySource(entryPlaySource);
            metric.setPageId(newPage.getPageId());
            metric.setPlaybackState(playbackState);
            // Example: 2500 ms gives 2.5 seconds; zero or negative leaves the duration null.
            if (newPage.getDurationMillis() > 0) {
                metric.setDurationSeconds(newPage.getDurationMillis() / 1000.0);
            }

            metric.setTriggerReason(trigger);
            this.pendingMetrics.put(contentId, metric);
        }
    }

    private final void completeMetric(PlaybackPage newPage, long currentTime, IntentEventType metricType) {
        // Removing before submitting means each metric is submitted at most once; a page with
        // nothing pending submits nothing.
        IntentMetric metric = (IntentMetric)this.pendingMetrics.remove(newPage.getPageId());
        if (metric != null) {
            Long startTime = metric.getElapsedMs();
            // Turns the stored start time into elapsed time: start 1000, now 1350 gives 350.
            metric.setElapsedMs(startTime != null ? currentTime - startTime : null);
            metric.setEventType(metricType);
            // The timestamp is always the intent time of the current intentState, not a per-page
            // time.
            metric.setTimestampMs(this.intentState.getIntentTimeMs());
            metric.setPageSource(newPage.getPageSource());
            this.metricSink.submit(metric);
        }
    }

    /**
     * Called to inform the listener about the state of a specific media.
     *
     * @param pageId Page ID whose state is updated.
     * @param playbackState State of the media.
     */
    @Override
    public void onMediaStateUpdate(String pageId, PlaybackState playbackState) {
        PlaybackPage currentPage = this.currentPage;
        // Updates before any page becomes visible are dropped and leave awaitingFirstPlayback set.
        if (currentPage != null) {
            long currentTime = this.clock.elapsedRealtimeMs();
            if (playbackState == PlaybackState.PLAYING) {
                IntentEventType eventType;
                // The first PLAYING starts a metric at the recorded intent time for the current
                // page; a metric already pending for that page keeps its earlier start.
                if (this.awaitingFirstPlayback) {
                    this.awaitingFirstPlayback = false;
                    // The first page is measured from the intent recorded before the player opened.
                    this.startMetric(currentPage, this.intentState.getPlaybackState(),
                        this.intentState.getEntryPlaySource(), this.intentState.getIntentElapsedRealtimeMs(),
                        PageChangeReason.PLAYER_OPEN);
                    eventType = IntentEventType.INTENT_TO_FIRST_DISPLAYED;
                } else {
                    // Completes only if a metric is pending for this page; otherwise nothing is
                    // submitted.
                    eventType = IntentEventType.INTENT_TO_NEXT_DISPLAYED;
                }

                this.completeMetric(currentPage, currentTime, eventType);
            }
        }
    }

    /**
     * Will be invoked by the controller when it is switching media from one to another.
     *
     * @param fromPage page object describing from where the media transition is occurring
     * @param toPage   page object describing to where the media transition is occurring
     * @param triggerReason page change reason
     * @param transitionType page transition type
     * @param playbackState playback state type
     * @param timestamp timestamp as long value in milliseconds
     */
    @Override
    public void onPageChanging(
            PlaybackPage fromPage,
            PlaybackPage toPage,
            PageChangeReason triggerReason,
            PageTransition transitionType,
            PlaybackState playbackState,
            long timestamp
    ) {
        EntryPlaySource entryPlaySource = this.toEntryPlaySource(triggerReason);
        // timestamp must share the base of clock.elapsedRealtimeMs, since completion subtracts it
        // from that clock's reading.
        this.startMetric(toPage, playbackState, entryPlaySource, timestamp, triggerReason);
    }

    /**
     * Will be invoked by the controller when it hides a page.
     *
     * @param page PlaybackPage object
     * @param triggerReason page change reason
     * @param playbackState playback state type
     */
    @Override
    public void onPageHidden(
            PlaybackPage page,
            PageChangeReason triggerReason,
            PlaybackState playbackState
    ) {
        long currentTime = this.clock.elapsedRealtimeMs();
        IntentEventType eventType;
        // A page hidden before any PLAYING update counts as the first page abandoned, measured
        // from the intent time.
        if (this.awaitingFirstPlayback) {
            this.awaitingFirstPlayback = false;
            this.startMetric(page, this.intentState.getPlaybackState(),
                this.intentState.getEntryPlaySource(), this.intentState.getIntentElapsedRealtimeMs(),
                PageChangeReason.PLAYER_OPEN);
            eventType = IntentEventType.INTENT_TO_FIRST_ABANDONED;
        } else {
            IntentMetric metric = this.pendingMetrics.get(page.getPageId());
            // A page hidden with nothing pending, such as one already displayed, emits no event.
            if (metric == null) {
                return;
            }
            eventType = IntentEventType.INTENT_TO_NEXT_ABANDONED;
        }
        this.completeMetric(page, currentTime, eventType);
    }

    /**
     * Will be invoked by the controller when it shows a page.
     *
     * @param page PlaybackPage object
     * @param triggerReason page change reason
     * @param playbackState playback state type
     */
    @Override
    public void onPageVisible(
        PlaybackPage page,
        PageChangeReason triggerReason,
        PlaybackState playbackState
    ) {
        // Only this sets currentPage, so onMediaStateUpdate acts on the last visible page whatever
        // pageId it receives.
        this.currentPage = page;
    }

    /**
     * Will be invoked by the controller when it runs to the end of the content list.
     */
    @Override
    public void onPlaylistCompleted() {
    }

    /**
     * Called to indicate an error in the media.
     *
     * @param pageId Page ID which an error happened for.
     * @param throwable Bundled error information.
     */
    @Override
    public void onMediaError(String pageId, Throwable throwable) {
    }

    /**
     * Called to indicate that user wants to close the player.
     */
    @Override
    public void onRequestClosePlayer() {
        // Drops pending metrics without submitting them; awaitingFirstPlayback is left unchanged.
        this.pendingMetrics.clear();
    }
}

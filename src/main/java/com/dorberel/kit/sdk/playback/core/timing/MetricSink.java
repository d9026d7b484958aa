/*
 * Receives each completed IntentMetric. IntentTracker calls submit once for each metric it removes
 * from its pending map.
 */
package com.dorberel.kit.sdk.playback.core.timing;

public interface MetricSink {
    void submit(IntentMetric metric);
}

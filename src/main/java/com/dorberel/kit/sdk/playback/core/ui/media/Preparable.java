/*
 * Contract for components that can be asked to start preparing their media.
 */
package com.dorberel.kit.sdk.playback.core.ui.media;

public interface Preparable {
    void requestPrepare();
}

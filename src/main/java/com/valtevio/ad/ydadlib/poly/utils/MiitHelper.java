package com.valtevio.ad.ydadlib.poly.utils;

import com.valtevio.ad.ydadlib.OnInitListener;

/**
 * Device id (OAID) lookup support.
 */
public final class MiitHelper {
    private MiitHelper() {
    }

    /**
     * Told once the device ids have been read.
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(String platformSN, OnInitListener listener, String oaid);
    }
}

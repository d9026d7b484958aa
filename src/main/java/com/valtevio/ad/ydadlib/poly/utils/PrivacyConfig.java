package com.valtevio.ad.ydadlib.poly.utils;

import com.bytedance.msdk.api.v2.GMPrivacyConfig;

/**
 * Tells the mediation SDK whether it may read the phone state.
 */
public final class PrivacyConfig extends GMPrivacyConfig {
    private final boolean canReadPhoneState;

    public PrivacyConfig(boolean canReadPhoneState) {
        this.canReadPhoneState = canReadPhoneState;
    }

    @Override
    public boolean isCanUsePhoneState() {
        return canReadPhoneState;
    }
}

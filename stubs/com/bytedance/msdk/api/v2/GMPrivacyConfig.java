// Stand-in for the mediation ad SDK (not to be had): what the app lets the SDK read.
package com.bytedance.msdk.api.v2;

public abstract class GMPrivacyConfig {
    public boolean isCanUsePhoneState() {
        return true;
    }
}

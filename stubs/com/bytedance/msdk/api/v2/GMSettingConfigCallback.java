// Stand-in for the mediation ad SDK (not to be had): told once the SDK's ad config is loaded.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}

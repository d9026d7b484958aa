// Stand-in for the mediation ad SDK (not to be had): one network's native ad options (none set).
package com.bytedance.msdk.api.v2.slot.paltform;

public final class GMAdmobNativeAdOptions {
}

package com.bytedance.msdk.api.v2.slot.paltform;

/** Stand-in for the mediation ad SDK (not served): native ad options of one ad network; none are set. */
public final class GMAdmobNativeAdOptions {
}

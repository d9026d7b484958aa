// Stand-in for the mediation ad SDK (not to be had): the user facts that pick a config segment;
// the stand-in has one config for all.
package com.bytedance.msdk.api.v2;

public class GMConfigUserInfoForSegment {
    public void setUserId(String userId) {
    }

    public void setChannel(String channel) {
    }
}

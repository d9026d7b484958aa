package com.valtevio.ad.ydadlib.network;

import org.json.JSONObject;

/**
 * One ad position of the config: the caller's position id, its ad type and the mediation code id
 * behind it, and the rules for showing it.
 */
public final class AdPosition {
    private final String positionId;
    private final String vendorPositionId;
    private final int type;
    private final String rewardName;
    /** Closed positions show nothing. */
    private final boolean open;
    /** Seconds that must pass after a display before the next one. */
    private final int interval;
    /** Most displays per config; 0 means no limit. */
    private final int maxShowCount;

    AdPosition(JSONObject json) {
        positionId = json.optString("position_id");
        vendorPositionId = json.optString("vendor_position_id");
        type = json.optInt("type");
        rewardName = json.optString("reward_name");
        open = json.optInt("status", 1) == 1;
        interval = json.optInt("interval");
        maxShowCount = json.optInt("max_show_count");
    }

    public String getPositionId() {
        return positionId;
    }

    public String getVendorPositionId() {
        return vendorPositionId;
    }

    public int getType() {
        return type;
    }

    public String getRewardName() {
        return rewardName;
    }

    public boolean isOpen() {
        return open;
    }

    public int getInterval() {
        return interval;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }
}

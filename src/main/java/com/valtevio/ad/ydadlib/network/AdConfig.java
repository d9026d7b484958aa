package com.valtevio.ad.ydadlib.network;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's ad config from the config server: the mediation app id, the positions, and the show
 * count and last display time of each position since this config arrived.
 */
public final class AdConfig {
    private final String vendorAppId;
    private final List<AdPosition> adPositionList = new ArrayList<>();
    private final Map<String, Integer> showCounts = new HashMap<>();
    private final Map<String, Long> lastDisplayTimes = new HashMap<>();

    AdConfig(JSONObject json) {
        vendorAppId = json.optString("vendor_app_id");
        JSONArray positions = json.optJSONArray("ad_position_list");
        for (int i = 0; positions != null && i < positions.length(); i++)
            adPositionList.add(new AdPosition(positions.optJSONObject(i)));
    }

    public String getVendorAppId() {
        return vendorAppId;
    }

    public List<AdPosition> getAdPositionList() {
        return adPositionList;
    }

    public AdPosition getAdPostionById(String positionId) {
        for (AdPosition position : adPositionList) {
            if (position.getPositionId().equals(positionId))
                return position;
        }
        return null;
    }

    /**
     * A position may show when it is in the config and open, has not reached its show count and
     * its interval has passed since the last display.
     */
    public synchronized boolean isDisplayAd(String positionId) {
        AdPosition position = getAdPostionById(positionId);
        if (position == null || !position.isOpen())
            return false;
        Integer count = showCounts.get(positionId);
        if (position.getMaxShowCount() > 0 && count != null && count >= position.getMaxShowCount())
            return false;
        Long last = lastDisplayTimes.get(positionId);
        return last == null || System.currentTimeMillis() - last >= position.getInterval() * 1000L;
    }

    public synchronized void updateCurrentShowCount(String positionId) {
        Integer count = showCounts.get(positionId);
        showCounts.put(positionId, count == null ? 1 : count + 1);
    }

    public synchronized void updateLastDisplayTime(String positionId) {
        lastDisplayTimes.put(positionId, System.currentTimeMillis());
    }
}

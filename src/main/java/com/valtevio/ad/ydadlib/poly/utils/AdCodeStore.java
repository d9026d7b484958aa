/*
 * Keeps mediation code ids for each caller position, with a separate map for each ad type. putCode
 * appends a code id to the position's list in the given map. getCode selects the map for the type
 * and returns the most recently added id. Both methods lock the map itself, so a read never sees a
 * half-built list. One shared instance holds all the maps.
 */
package com.valtevio.ad.ydadlib.poly.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mediation code ids per ad type and caller position id, filled from the config. Each type (1
 * splash, 2 banner, 3 interstitial, 4 reward, 5 full video, 12 draw, 13 native, 14 feed, 15
 * interstitial-full) has its own map.
 */
public final class AdCodeStore {
    private static final AdCodeStore instance = new AdCodeStore();
    public final Map<String, PositionList<String>> splashCodes = new ConcurrentHashMap<>();
    public final Map<String, PositionList<String>> bannerCodes = new ConcurrentHashMap<>();
    public final Map<String, PositionList<String>> interstitialCodes = new ConcurrentHashMap<>();
    public final Map<String, PositionList<String>> rewardCodes = new ConcurrentHashMap<>();
    public final Map<String, PositionList<String>> fullVideoCodes = new ConcurrentHashMap<>();
    public final Map<String, PositionList<String>> drawCodes = new ConcurrentHashMap<>();
    public final Map<String, PositionList<String>> nativeCodes = new ConcurrentHashMap<>();
    public final Map<String, PositionList<String>> feedCodes = new ConcurrentHashMap<>();
    public final Map<String, PositionList<String>> interstitialFullCodes = new ConcurrentHashMap<>();
    /** Caller position ids of the native (type 13) positions. */
    public PositionList<String> nativePositions;

    private AdCodeStore() {
    }

    public static AdCodeStore getInstance() {
        return instance;
    }

    /**
     * Codes are appended, not replaced: storing a and then b for position p keeps both, and
     * getCode returns b.
     */
    public static void putCode(Map<String, PositionList<String>> codes, String positionId, String codeId) {
        // The lookup, the list creation and the add must happen as one step under the map's lock;
        // otherwise two callers could each create a list for the same new position and one code
        // would be lost.
        synchronized (codes) {
            PositionList<String> list = codes.get(positionId);
            if (list == null) {
                list = new PositionList<>();
                codes.put(positionId, list);
            }
            list.add(codeId);
        }
    }

    /**
     * The code id last stored for the position under the type, or null.
     */
    public String getCode(int type, String positionId) {
        Map<String, PositionList<String>> codes = codesOf(type);
        // Returns null for an unknown type such as 6 or for a null position id; checking for null
        // first also avoids ConcurrentHashMap.get throwing on a null key.
        if (codes == null || positionId == null)
            return null;
        synchronized (codes) {
            PositionList<String> list = codes.get(positionId);
            // A position with no list, or with an empty list, yields null.
            return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
        }
    }

    /**
     * Gives the same result as getCode under another name.
     */
    public String getCodeId(int type, String positionId) {
        return getCode(type, positionId);
    }

    private Map<String, PositionList<String>> codesOf(int type) {
        switch (type) {
            case 1:
                return splashCodes;
            case 2:
                return bannerCodes;
            case 3:
                return interstitialCodes;
            case 4:
                return rewardCodes;
            case 5:
                return fullVideoCodes;
            case 12:
                return drawCodes;
            case 13:
                return nativeCodes;
            case 14:
                return feedCodes;
            case 15:
                return interstitialFullCodes;
            default:
                return null;
        }
    }
}

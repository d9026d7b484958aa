/*
 * Parses the reply body as JSON. A missing or non-numeric code throws, which makes the request
 * fail. server_time defaults to 0, and a missing yun_data object leaves getYunData null.
 */
package com.valtevio.ad.ydadlib.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The config server's reply: a status code, the server time and, with code 200, the config.
 */
public final class ConfigResponse {
    private final int code;
    private final long serverTime;
    private final AdConfig yunData;

    ConfigResponse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        code = json.getInt("code");
        serverTime = json.optLong("server_time");
        JSONObject data = json.optJSONObject("yun_data");
        yunData = data == null ? null : new AdConfig(data);
    }

    public int getCode() {
        return code;
    }

    public long getServerTime() {
        return serverTime;
    }

    public AdConfig getYunData() {
        return yunData;
    }
}

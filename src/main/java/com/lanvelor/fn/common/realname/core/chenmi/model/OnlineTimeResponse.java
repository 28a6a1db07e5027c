package com.lanvelor.fn.common.realname.core.chenmi.model;

import org.json.JSONObject;

/**
 * The server's answer to "record_online_time": {"code":1,"data":{"time":seconds today,"status":0}}.
 */
public class OnlineTimeResponse {
    private long time;
    private int status;

    /** This, filled; null when the text is not such an answer. */
    public OnlineTimeResponse parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // Any code but 1 means no answer, even when data is present.
            if (json.getInt("code") != 1) {
                return null;
            }
            JSONObject data = json.getJSONObject("data");
            // getLong and getInt throw on a missing field, so partial data also gives null; a
            // failure after time is read leaves the new time in this object.
            time = data.getLong("time");
            status = data.getInt("status");
            return this;
        } catch (Exception e) {
            return null;
        }
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }
}

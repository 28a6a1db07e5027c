package com.lanvelor.fnsdk.tool.crashcatch2.utils.jsonutils;

import org.json.JSONObject;

import java.util.Map;

/**
 * A JSONObject made from a map, for the old APIs whose JSONObject(Map) ExceptionHandler avoids.
 */
public class FNJSONObject extends JSONObject {

    /**
     * Passes the map to JSONObject(Map); entries are converted as JSONObject does.
     */
    public FNJSONObject(Map<?, ?> map) {
        super(map);
    }
}

package com.lanvelor.fnsdk.core;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered string parameters of an SDK call or a log event.
 */
public class SsjjFNParams {
    /**
     * Insertion order is kept, so JSON and queries list keys as they were put. Putting a key again
     * keeps its first place.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    /** The value, or null when the key is absent. */
    public String get(String key) {
        return values.get(key);
    }

    /** The value, or def when the key is absent or null. */
    public String get(String key, String def) {
        String v = values.get(key);
        return v == null ? def : v;
    }

    public Map<String, String> asMap() {
        // This is the live map, not a copy, so changes through it change these params.
        return values;
    }

    public String toJson() {
        return new JSONObject(values).toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}

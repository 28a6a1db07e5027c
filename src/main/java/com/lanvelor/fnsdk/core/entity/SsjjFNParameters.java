package com.lanvelor.fnsdk.core.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered query parameters for SsjjFNUtility.toUrl; a null value is kept as "".
 */
public class SsjjFNParameters {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void add(String key, String value) {
        // Storing "" means the query carries "key=" rather than leaving the key out.
        values.put(key, value == null ? "" : value);
    }

    public Map<String, String> asMap() {
        return values;
    }
}

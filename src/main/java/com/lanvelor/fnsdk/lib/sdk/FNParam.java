package com.lanvelor.fnsdk.lib.sdk;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of an FNSDK call: named objects, made from a JSON object or put one by one.
 */
public class FNParam {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public FNParam() {
    }

    /** The fields of a JSON object; text that is not one gives no fields. */
    public FNParam(String json) {
        // Values keep their JSON types: nested objects stay JSONObject and null fields stay
        // JSONObject.NULL.
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                values.put(key, obj.opt(key));
            }
        } catch (Exception e) {
            // not a JSON object
        }
    }

    public void putObj(String key, Object value) {
        values.put(key, value);
    }

    public Object getObj(String key) {
        return values.get(key);
    }

    /** The value as a string, or def when the key is absent or null. */
    public String get(String key, String def) {
        Object v = values.get(key);
        // JSONObject.NULL counts as absent, like a JSON null field.
        return v == null || v == JSONObject.NULL ? def : String.valueOf(v);
    }

    public Map<String, Object> asMap() {
        return values;
    }

    /** The values that JSON can hold, as a JSON object. */
    public String toJson() {
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            try {
                // Other types, such as an Activity or a JSONArray, are stored as their
                // String.valueOf text.
                obj.put(e.getKey(), v instanceof String || v instanceof Number || v instanceof Boolean
                        || v instanceof JSONObject ? v : String.valueOf(v));
            } catch (Exception ignored) {
            }
        }
        return obj.toString();
    }
}

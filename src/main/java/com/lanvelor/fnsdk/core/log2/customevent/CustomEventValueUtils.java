package com.lanvelor.fnsdk.core.log2.customevent;

/**
 * Event values are "key:value" elements joined by "|".
 */
public class CustomEventValueUtils {

    public static String getElementValue(String key, String value) {
        // A ":" or "|" inside key or value is not escaped.
        return key + ":" + value;
    }

    /** The non-empty elements joined by "|"; "" for none. */
    public static String getEventValue(String... elements) {
        StringBuilder sb = new StringBuilder();
        if (elements != null) {
            for (String e : elements) {
                if (e != null && !e.isEmpty()) {
                    // Null and empty elements are skipped without a double "|", e.g. ("a:1", "",
                    // "b:2") gives "a:1|b:2".
                    sb.append(sb.length() > 0 ? "|" : "").append(e);
                }
            }
        }
        return sb.toString();
    }
}

/*
 * Text helpers for requests: an MD5 hex digest and the building of URL-encoded query strings.
 * toUrl and join append each parameter in the map's own order and pick "?" or "&" by whether the
 * URL already has a query.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

public class SsjjFNUtility {

    /** Lower-case hex md5 of the UTF-8 bytes; "" for null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0..255, so each byte gives exactly
                // two hex digits; for example, -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Appends the parameters, URL-encoded, as the query of url (after "?" or "&"). */
    public static String toUrl(String url, SsjjFNParameters params) {
        return join(url, params.asMap());
    }

    public static String join(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // A URL that already holds "?" is continued with "&": "a?x=1" plus y=2 gives "a?x=1&y=2",
        // while "" plus y=2 gives "?y=2".
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // A null key or value is sent as an empty string rather than the text "null".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

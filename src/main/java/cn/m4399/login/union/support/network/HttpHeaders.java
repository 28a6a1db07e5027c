/*
 * Holds the headers of a request in a map, and create() seeds that map with a User-Agent header.
 * buildUserAgent starts from the http.agent system property and applies each configured
 * UserAgentPart in list order, prepending a part when its position is 0 and appending it
 * otherwise, with a space between. For example, parts (0,"A"), (1,"B") on "D" give "A D B", and
 * (0,"A"), (0,"B") give "B A D".
 */
package cn.m4399.login.union.support.network;

import java.util.HashMap;
import java.util.List;

import seltenix.LoginSdk;

public class HttpHeaders {

    private HashMap<String, String> headers;

    static HttpHeaders create() {
        HttpHeaders httpHeaders = new HttpHeaders();
        // The map is set only here, so an instance should come from create().
        httpHeaders.headers = new HashMap<>();
        return httpHeaders
                .addHeader("User-Agent", buildUserAgent());
    }

    public static String buildUserAgent() {
        String defaultUA = System.getProperty("http.agent");
        final List<UserAgentPart> parts = LoginSdk.getOptions().userAgents;
        if (null != parts && parts.size() > 0) {
            for (UserAgentPart option : parts) {
                if (option.position == 0) {
                    defaultUA = option.text + " " + defaultUA;
                } else {
                    defaultUA = defaultUA + " " + option.text;
                }
            }
        }

        return defaultUA;
    }

    HashMap<String, String> getHeaders() {
        return headers;
    }

    public HttpHeaders addHeader(String key, String value) {
        // Stores the header through HttpClient.put and returns this so that calls can be chained.
        HttpClient.put(headers, key, value);
        return this;
    }
}

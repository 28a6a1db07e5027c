package com.lanvelor.fnsdk.core.http;

/**
 * code is the HTTP status, or -1 when no answer came; data is the body, or the error's message.
 */
public class FNHttpResponse {
    /**
     * Stays -1 until a status is read, and is set back to -1 on any failure.
     */
    public int code = -1;
    public Object data;

    public boolean isOk() {
        return code >= 200 && code < 300;
    }
}

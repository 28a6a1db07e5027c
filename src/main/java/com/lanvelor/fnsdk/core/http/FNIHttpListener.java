package com.lanvelor.fnsdk.core.http;

/**
 * Receives the answer of an FNHttp request, on the main thread.
 */
public interface FNIHttpListener {
    /**
     * Also called for failures, with code -1.
     */
    void onResponse(FNHttpResponse response);
}

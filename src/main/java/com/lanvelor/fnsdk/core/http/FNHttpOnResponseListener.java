package com.lanvelor.fnsdk.core.http;

/**
 * The listener type that FNHttp's builder takes.
 */
public interface FNHttpOnResponseListener extends FNIHttpListener {
}

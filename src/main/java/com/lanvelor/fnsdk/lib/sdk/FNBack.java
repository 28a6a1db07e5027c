package com.lanvelor.fnsdk.lib.sdk;

/**
 * The answer of an FNSDK call.
 */
public interface FNBack {
    /**
     * In FNSDK, 1 means done and -1 failed; other codes depend on the call.
     */
    void onBack(int code, String msg, FNParam param);
}

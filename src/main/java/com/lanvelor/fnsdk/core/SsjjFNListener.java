package com.lanvelor.fnsdk.core;

/**
 * The answer of a plugin call (ads and the like).
 */
public interface SsjjFNListener {
    /**
     * FNSDK passes code and msg to the game unchanged, so their meaning is the plugin's.
     */
    void onCallback(int code, String msg, SsjjFNParams params);
}

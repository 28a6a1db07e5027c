/*
 * Event types, each with the wire name it is sent as; value gives that text, such as
 * "game_launch".
 */
package com.lanvelor.fnsdk.core.log2.customevent;

/**
 * Event types that FNCustomEventMgr sends.
 */
public enum CustomEvent {
    GAME_LAUNCH("game_launch");

    private final String value;

    CustomEvent(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}

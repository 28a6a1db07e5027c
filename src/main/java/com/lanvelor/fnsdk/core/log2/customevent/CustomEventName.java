package com.lanvelor.fnsdk.core.log2.customevent;

/**
 * Launch-flow event names; a "_start" pairs with the "_succ", "_fail" or "_cancel" of the same
 * prefix.
 */
public enum CustomEventName {
    /**
     * Keep new values in the "prefix_start"/"prefix_succ" form so pairs match by prefix.
     */
    SDK_INIT_START("sdk_init_start"),
    SDK_INIT_SUCC("sdk_init_succ"),
    SDK_INIT_FAIL("sdk_init_fail"),
    PAY_START("pay_start"),
    PAY_SUCC("pay_succ"),
    PAY_FAIL("pay_fail"),
    PAY_CANCEL("pay_cancel");

    private final String value;

    CustomEventName(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}

package com.lanvelor.fnsdk.lang;

import com.lanvelor.fnsdk.core.LogUtil;

/**
 * Texts of the SDK; server addresses are hidden from them unless the app is debuggable.
 */
public class SsjjFNLang {
    public static boolean needHideUrl = true;

    public static void checkNeedHideUrl() {
        // Call after LogUtil.init, or debug is still false and URLs stay hidden.
        needHideUrl = !LogUtil.debug;
    }
}

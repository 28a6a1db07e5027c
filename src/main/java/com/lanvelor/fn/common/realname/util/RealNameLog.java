/*
 * Writes real-name messages to FNSDK's log with a "realname" prefix and the tag, if one is given;
 * debug goes out as info and error as error.
 */
package com.lanvelor.fn.common.realname.util;

import com.lanvelor.fnsdk.core.LogUtil;

public class RealNameLog {

    public static void debug(String msg) {
        LogUtil.i("realname: " + msg);
    }

    public static void debug(String tag, String msg) {
        LogUtil.i("realname " + tag + ": " + msg);
    }

    public static void error(String tag, String msg) {
        LogUtil.e("realname " + tag + ": " + msg);
    }
}

/*
 * Returns whatever SsjjFNUtility.md5 gives for the text, unchanged.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.utils;

import com.lanvelor.fnsdk.core.SsjjFNUtility;

public class StringUtils {

    public static String md5Encryption(String text) {
        return SsjjFNUtility.md5(text);
    }
}

/*
 * Decodes standard Base64 text to bytes with Android's default flags.
 */
package com.lanvelor.fnsdk.core.cz;

import android.util.Base64;

public class Base64Utils {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}

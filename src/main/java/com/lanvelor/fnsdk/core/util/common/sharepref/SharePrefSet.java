/*
 * Stores a string in a private shared preferences file; apply writes it to disk in the background
 * and does not report failure.
 */
package com.lanvelor.fnsdk.core.util.common.sharepref;

import android.content.Context;

public class SharePrefSet {

    public static void setStringParam(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

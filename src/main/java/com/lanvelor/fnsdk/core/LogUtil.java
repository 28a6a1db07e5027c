package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * FNSDK's log, under the tag "fnsdk".
 */
public class LogUtil {
    private static final String TAG = "fnsdk";

    /** True when the app is debuggable; read once by init. */
    public static boolean debug = false;

    public static void init(Context context) {
        // Only the manifest's debuggable flag counts. debug stays false until init runs.
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void i(String msg) {
        // String.valueOf logs a null message as "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

package com.lanvelor.fnsdk.core;

import android.content.Context;

/**
 * Keeps the application context for the SDK's background work.
 */
public class BgpMgr {
    private static Context appContext;

    public static void init(Context context) {
        // Keeping the application context avoids holding an activity after it is destroyed.
        appContext = context.getApplicationContext();
    }
}

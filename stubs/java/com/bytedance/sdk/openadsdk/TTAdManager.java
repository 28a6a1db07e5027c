package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/*
 * Stand-in for the ad SDK (not the real service): a plain replacement that lets the app's ad code
 * run. Loads answer, on the main thread, with an ad object for the slot id (an empty id is an
 * error); shows call the interaction listener as a finished, rewarded ad would.
 */
public class TTAdManager {

    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative(activity);
    }
}

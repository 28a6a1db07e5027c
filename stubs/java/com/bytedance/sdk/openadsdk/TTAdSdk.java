package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/*
 * Stand-in for the ad SDK (not the real service): a plain replacement that lets the app's ad code
 * run. Loads answer, on the main thread, with an ad object for the slot id (an empty id is an
 * error); shows call the interaction listener as a finished, rewarded ad would.
 */
public class TTAdSdk {
    private static TTAdConfig config;
    static boolean started;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        started = false;
    }

    /** Succeeds once init was given an appId; loads fail until then. */
    public static void start(final Callback callback) {
        final boolean ok = config != null && !TextUtils.isEmpty(config.appId);
        post(new Runnable() {
            @Override
            public void run() {
                started = ok;
                if (ok) {
                    callback.success();
                } else {
                    callback.fail(4000, "appId is empty");
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/*
 * Stand-in for the ad SDK (not the real service): a plain replacement that lets the app's ad code
 * run. Loads answer, on the main thread, with an ad object for the slot id (an empty id is an
 * error); shows call the interaction listener as a finished, rewarded ad would.
 */
public class TTAdNative {
    private final Activity activity;

    TTAdNative(Activity activity) {
        this.activity = activity;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /** Answers the error when the SDK has not started or the slot has no id. */
    private static boolean invalid(final AdSlot slot, final ErrorTarget target) {
        final boolean noId = TextUtils.isEmpty(slot.codeId);
        if (TTAdSdk.started && !noId) {
            return false;
        }
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                target.onError(noId ? 40006 : 40000, noId ? "code id is empty" : "sdk not started");
            }
        });
        return true;
    }

    private interface ErrorTarget {
        void onError(int code, String message);
    }

    public void loadBannerExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        if (invalid(slot, listener::onError)) {
            return;
        }
        final TTNativeExpressAd ad = new TTNativeExpressAd(activity, slot.codeId);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeExpressAdLoad(Collections.singletonList(ad));
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        if (invalid(slot, listener::onError)) {
            return;
        }
        final TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot.codeId);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        if (invalid(slot, listener::onError)) {
            return;
        }
        final TTRewardVideoAd ad = new TTRewardVideoAd(slot.codeId);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        });
    }
}

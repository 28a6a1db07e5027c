package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

/*
 * Stand-in for the ad SDK (not the real service): a plain replacement that lets the app's ad code
 * run. Loads answer, on the main thread, with an ad object for the slot id (an empty id is an
 * error); shows call the interaction listener as a finished, rewarded ad would.
 */
public class TTRewardVideoAd {
    final String codeId;
    private boolean shown;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();

        void onRewardVerify(boolean isRewardValid, int rewardAmount, String rewardName, int errorCode, String errorMsg);
    }

    /** Whether the ad can still be shown: once, after its load. */
    public class MediationManager {
        public boolean isReady() {
            return !shown;
        }
    }

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public MediationManager getMediationManager() {
        return new MediationManager();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays through: shown, completed, rewarded (valid), closed; on a finishing activity it fails to play. */
    public void showRewardVideoAd(Activity activity) {
        shown = true;
        if (listener == null) {
            return;
        }
        if (activity.isFinishing()) {
            listener.onVideoError();
        } else {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardArrived(true, 0, new Bundle());
            listener.onAdClose();
        }
    }
}

/*
 * Holds the state of one reward video slot: the loaded ad, loading and auto-show flags, the load
 * time and the last load error. isReady combines a 50-minute expiry on the load time with the ad's
 * own mediation readiness check.
 */
package com.lanvelor.fnsdk.tool.csj_jh_adv.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lanvelor.fnsdk.core.LogUtil;

public class RewardAd {

    private String videoId;
    private boolean isLoading;
    private TTRewardVideoAd rewardAd;
    private boolean isNeedAutoShow;
    private long loadedTime;
    private String rewardAdLoadErrorMsg;

    public RewardAd(Activity activity, String videoId) {
        this.videoId = videoId;

        isLoading = false;
        isNeedAutoShow = false;
        loadedTime = 0;
        rewardAdLoadErrorMsg = "";
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    public boolean isReady() {
        long curTime = System.currentTimeMillis();// 获取当前时间

        LogUtil.i("curTime:" + curTime + ", loadedTime:" + loadedTime);

        // A loadedTime of 0 means unset and skips the expiry check. 50*60*1000 is 3,000,000 ms, so
        // an ad checked 3,000,001 ms after loading reports not ready.
        if (loadedTime > 0 && curTime - loadedTime > 50 * 60 * 1000) {// 缓存超过50分钟
            LogUtil.i("预加载激励视频广告缓存已超过50分钟，需要重新加载");
            return false;
        } else {
            LogUtil.i("预加载激励视频广告缓存未超过50分钟，继续判断");

            // An exception from the mediation manager is printed and the method falls through to
            // false, as it does when no ad is set.
            try {
                if(null != rewardAd) {
                    boolean isReady = rewardAd.getMediationManager().isReady(); // 是否有广告可展示
                    LogUtil.i("预加载激励视频广告是否就绪"+isReady);

                    return isReady;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void setAd(TTRewardVideoAd ad) {
        this.rewardAd = ad;
    }

    public TTRewardVideoAd getAd() {
        return rewardAd;
    }

    public void setAutoShow(boolean needShow)
    {
        isNeedAutoShow = needShow;
    }

    public boolean isNeedAutoShow()
    {
        return isNeedAutoShow;
    }

    /**
     * isReady subtracts this from System.currentTimeMillis, so it must be epoch milliseconds in
     * the same clock.
     */
    public void setLoadedTime(long loadedTime) {
        this.loadedTime = loadedTime;
    }

    public String getRewardAdLoadErrorMsg() {
        return rewardAdLoadErrorMsg;
    }

    public void setRewardAdLoadErrorMsg(String rewardAdLoadErrorMsg) {
        this.rewardAdLoadErrorMsg = rewardAdLoadErrorMsg;
    }
}

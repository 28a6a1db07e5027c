/*
 * Connects the host framework's ad interface to the mediated TTAdSdk for three formats: rewarded
 * video, banner, and interstitial (full-screen video). init parses an alias map of ad unit ids
 * and, when an app id is configured, initialises and starts the SDK. A successful start preloads
 * each format without showing it. Each format keeps loading, ready and need-show state, so a show
 * request does one of three things: displays a ready ad, flags an in-flight load to show on
 * arrival, or starts a load that auto-shows. After a show begins, the next ad of that format is
 * preloaded. Rewarded ads are tracked per ad unit id in RewardAd entries, and their lifecycle is
 * reported to the caller's listener and to two analytics logging paths.
 */
package com.lanvelor.fnsdk.tool.csj_jh_adv;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.tool.adv.AbsAdv;
import com.lanvelor.fnsdk.tool.adv.BannerDialog;
import com.lanvelor.fnsdk.tool.csj_jh_adv.ad.RewardAd;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The key passed to AbsAdv identifies this implementation. Every banner and interstitial entry
 * point posts its work to the UI thread of the activity captured in init, so init must run before
 * any of them.
 */
public class AdvCsjJH extends AbsAdv {

    /**
     * Set only in init and used for every SDK call, UI-thread post and density lookup.
     */
    private Activity mActivity;
    /**
     * Holds the listener of the latest rewarded request. loadVideoAd only replaces it when given a
     * non-null listener, so internal preloads keep the caller's listener until a close, reward or
     * skip clears it.
     */
    private SsjjFNListener videoListener;
    /**
     * The latest banner listener. bannerCallBackOnMainThread reads it when its task runs, so
     * results go to whichever caller asked most recently.
     */
    private SsjjFNListener bannerListener;
    private SsjjFNListener interstitialListener;
    /**
     * One RewardAd per ad unit id. loadVideoAd replaces the entry for an id on every load, so only
     * the newest load state of each unit is kept.
     */
    private Map<String, RewardAd> mRewardAdMap;
    private BannerDialog bannerDialog;
    private View mBannerView;
    private TTNativeExpressAd mBannerAd;
    private TTFullScreenVideoAd mInterstitialAd;

    /**
     * Maps alias keys from FNToolConfig.videoIdMap to ad unit ids. It is built once, and
     * showVideoAD, hasLoadedVideo and invokeExt consult it through the adUnitIdKey parameter.
     */
    private Map<String, String> mVideoIdMap;
    /**
     * Both times are in whole seconds. The start time is stamped in onAdShow. The shown duration
     * is computed on reward, error or skip and then reported in close and finish log records.
     */
    private long mVideoStartTime = 0;
    private long mVideoShowTime = 0;
    /**
     * Appended as the res field of show-error and show-fail custom events.
     */
    private String mExceptionStr = "";

    /**
     * Method names that invokeExt recognises. Any other name makes it return false.
     */
    private static final String FUNC_INIT_AD = "fnadv_initAD";
    private static final String FUNC_LOAD_VIDEO_AD = "fnadv_loadVideoAD";

    private static final String AD_LOAD_SUCC_REWARDED_VIDEO = "ad_load_succ_rewarded_video";           //激励视频-加载成功事件
    private static final String AD_LOAD_FAIL_REWARDED_VIDEO = "ad_load_fail_rewarded_video";           //激励视频-加载失败事件
    private static final String AD_CLOSE_REWARDED_VIDEO = "ad_close_rewarded_video";                   //激励视频-关闭事件
    private static final String AD_SHOW_ERROR_REWARDED_VIDEO = "ad_show_error_rewarded_video";         //激励视频-播放错误事件
    private static final String AD_SHOW_FAIL_REWARDED_VIDEO = "ad_show_fail_rewarded_video";           //激励视频-播放失败事件
    private static final String AD_SHOW_START_REWARDED_VIDEO = "ad_show_start_rewarded_video";         //激励视频-播放开始事件
    private static final String AD_SHOW_SUCC_REWARDED_VIDEO = "ad_show_succ_rewarded_video";           //激励视频-播放成功事件

    /**
     * Sent as the tid field of every logYDAdEvent record.
     */
    private static final String AD_YD_LOG_TID = "NujBgh2ZMrALO0O0OBO0O0Om";                            //yd的广告事件表
    private static final String AD_YD_LOG_EVENT = "fnadv";                                             //yd的广告自定义事件类型

    private static final String VIDEO_ID_SOURCE_DEFAULT = "default";                                   //在广告配置以外使用默认的video_id
    private static final String VIDEO_ID_SOURCE_CUSTOM = "custom";                                     //在广告配置以外使用自定义的video_id

    /**
     * The unit id of the latest rewarded load, show or query. Every analytics record reports it,
     * and the reloads after reward and error use it.
     */
    private String mCurVideoId = FNToolConfig.videoId;
    private String mCurVideoIdSource = VIDEO_ID_SOURCE_DEFAULT;
    /**
     * Starts as the configured id and is replaced by whatever id initAD receives, so logs show the
     * id the SDK was actually started with.
     */
    private String mAppId = FNToolConfig.appId;

    /**
     * These two flags are written from SDK callbacks; volatile makes each write visible to other
     * threads. isVideoReady is a single flag across all units, while per-unit readiness lives in
     * the RewardAd entries.
     */
    private volatile boolean isVideoLoading = false;
    private volatile boolean isVideoReady = false;

    /**
     * Loading means a request is in flight. Ready means a loaded banner has not yet been shown.
     * Need-show means the banner is shown as soon as the in-flight load completes.
     */
    private boolean isBannerLoading = false;
    private boolean isBannerReady = false;
    private boolean isNeedBannerShow = false;

    /**
     * The interstitial uses the same three-flag scheme as the banner. The flags are set in
     * UI-thread tasks and SDK callbacks.
     */
    private boolean isInterstitialLoading = false;
    private boolean isInterstitialReady = false;
    private boolean isNeedInterstitialShow = false;

    public AdvCsjJH() {
        super("csj_jh");
    }

    @Override
    public void init(Activity activity) {
        // The reward map must exist before initAD runs, because a successful SDK start calls
        // loadVideoAd, which writes into it.
        mActivity = activity;
        mRewardAdMap = new LinkedHashMap<>();
        initVideoIdMap();
        // With no configured app id, SDK start is deferred until invokeExt receives fnadv_initAD
        // with an appId.
        if(!TextUtils.isEmpty(FNToolConfig.appId)){
            initAD(activity, FNToolConfig.appId);
        }
    }

    /**
     * Every override simply returns the superclass answer, so the SDK's default privacy choices
     * apply. These methods are where to change which device data the SDK may read.
     */
    private TTCustomController getTTCustomController(){
        return new TTCustomController() {
            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return super.isCanUseAndroidId();
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                // The mediation privacy settings also delegate to the superclass defaults.
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }
        };
    }

    /**
     * The method is idempotent: once the map exists, later calls return without re-parsing. The
     * expected format is entries separated by ';' with key and id separated by ','. For example, "
     * a,123；b，456 " normalises to "a,123;b,456" and yields {a=123, b=456}.
     */
    private void initVideoIdMap(){
        if (mVideoIdMap == null) {
            mVideoIdMap = new LinkedHashMap<>();
        } else {
            return;
        }

        try {
            String videoIdMapinfo = FNToolConfig.videoIdMap;
            // Parsing only happens when the trimmed text is non-empty and has a comma after its
            // first character; otherwise the map stays empty.
            if (videoIdMapinfo != null && videoIdMapinfo.trim().length() > 0 && videoIdMapinfo.indexOf(",") > 0) {
                LogUtil.i("found videoIdMap");

                // Removes all whitespace and <br/> tags and turns full-width comma and semicolon
                // into ASCII, so pasted multi-line config splits cleanly.
                videoIdMapinfo = videoIdMapinfo.trim()
                        .replace("\n", "")
                        .replace("\r", "")
                        .replace("\t", "")
                        .replace(" ", "")
                        .replace("，", ",")
                        .replace("；", ";")
                        .replace("<br/>", "");
                String videoIdMapList[] = videoIdMapinfo.split(";");
                for (String str : videoIdMapList) {
                    String pairs[] = str.split(",");
                    // Entries without both a non-empty key and a non-empty id are logged and
                    // skipped. Fields after the second are ignored, and a repeated key overwrites
                    // its earlier id.
                    if (pairs.length > 1 && pairs[0] != null && pairs[0].trim().length() > 0 && pairs[1] != null && pairs[1].trim().length() > 0) {
                        mVideoIdMap.put(pairs[0], pairs[1]);
                    } else {
                        LogUtil.i("videoIdMap err: " + str);
                    }
                }
            }

        } catch (Exception ex) {
            // A parse failure keeps whatever pairs were added before the exception.
            ex.printStackTrace();
        }
    }

    /**
     * Reads the application label through the package manager. It returns an empty string if the
     * lookup throws, and initAD passes the result as the SDK app name.
     */
    public String getAppName() {
        String appName = "";
        try {
            appName = "" + mActivity.getApplicationContext().getPackageManager()
                    .getApplicationInfo(mActivity.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA)
                    .loadLabel(mActivity.getApplicationContext().getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * The flags are reset on the UI thread before the request is sent. The requested size is
     * 320x100 dp converted by dip2px; at density 2.0 that is 640x200 pixels.
     */
    private void loadBannerAD(boolean isNeedShow) {
        LogUtil.i("Banner是否自动播放：" + isNeedShow);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The auto-show choice is kept in a field so that showBannerAD can switch it on
                // while this load is in flight.
                isNeedBannerShow = isNeedShow;
                isBannerLoading = true;
                isBannerReady = false;
                // 2 横屏，1 竖屏
                int orientation = FNToolConfig.isHorizontal ? 2 : 1;
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(FNToolConfig.bannerId) //广告位id
                        .setSupportDeepLink(true)
                        .setOrientation(orientation)
                        .setImageAcceptedSize(dip2px(320), dip2px(100))//广告期望图片的宽高，单位dp
                        .build();
                TTAdSdk.getAdManager().createAdNative(mActivity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // A failed load clears both loading and ready, so the next showBannerAD
                        // starts a new load.
                        LogUtil.i("Banner广告：onError code = " + code + ", msg = " + message);
                        isBannerLoading = false;
                        isBannerReady = false;
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // An empty result ends the load, so a later showBannerAD loads again.
                        if (ads == null || ads.size() <= 0) {
                            isBannerLoading = false;
                            return;
                        }
                        LogUtil.i("Banner广告：onAdLoaded");
                        // The loaded ad is applied on the UI thread. Ready is set before the
                        // nested showBannerAD, so that call takes the display branch. Loading is
                        // cleared only at the end, so a show arriving meanwhile is not turned into
                        // a second load.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isBannerReady = true;
                                mBannerAd = ads.get(0);
                                // These listeners make a shown or failed banner trigger a preload,
                                // and make a dislike choice close the dialog.
                                mBannerAd.setExpressInteractionListener(expressAdInteractionListener);
                                mBannerAd.setDislikeCallback(mActivity, dislikeInteractionCallback);
                                mBannerView = mBannerAd.getExpressAdView();

                                if(isNeedBannerShow){
                                    LogUtil.i("加载完成自动播放");
                                    // showBannerAD posts another UI task, so the dialog appears in
                                    // a later UI pass and reports to the listener saved by the
                                    // last show request.
                                    showBannerAD(mActivity, null, bannerListener);
                                }
                                isBannerLoading = false;
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void showBannerAD(Activity activity, 
                             SsjjFNParams params, 
                             SsjjFNListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is recorded before branching, so a banner shown automatically after
                // a load reports to this caller.
                bannerListener = listener;
                if(isBannerReady){
                    if (mBannerView != null) {
                        // A single dialog is reused across shows and is created lazily on the
                        // first display.
                        if(bannerDialog == null){
                            bannerDialog = new BannerDialog(mActivity);
                        }
                        WindowManager.LayoutParams lp = bannerDialog.getAttributes();
                        if(lp != null){
                            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            // The window is wrap-content and anchored bottom-centre, so the banner
                            // sits at the screen's bottom edge at its own size.
                            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            bannerDialog.setDialogAttributes(lp);
                        }
                        // The container is emptied first so only the current banner view is inside
                        // it, and so the same view can be added again when shown a second time.
                        bannerDialog.getView().removeAllViews();
                        bannerDialog.getView().addView(mBannerView);
                        bannerDialog.show();
                        LogUtil.i("展示banner广告");
                    }else {
                        LogUtil.i("mBannerView is null!");
                        // Code 1 reports failure to the banner listener; onAdShow uses code 0 for
                        // success.
                        bannerCallBackOnMainThread(1,"bannerView is null");
                    }
                }else {
                    // Not loading: start a load that shows on arrival. Already loading: flag the
                    // in-flight load to show when it completes.
                    if(!isBannerLoading){
                        LogUtil.i("banner未加载，开始加载");
                        loadBannerAD(true);
                    }else {
                        isNeedBannerShow = true;
                        LogUtil.i("banner加载中");
                    }
                }
            }
        });
    }

    @Override
    public void closeBannerAD(Activity activity, 
                              SsjjFNParams params, 
                              SsjjFNListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only hides the dialog. The loaded ad, its view and the flags are left unchanged.
                if(bannerDialog != null)bannerDialog.dismiss();
            }
        });
    }

    /**
     * Shared by every loaded banner. The first impression reports success and immediately preloads
     * the next banner without auto-show, so each later show uses a fresh ad.
     */
    TTNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            LogUtil.i("Banner广告：onAdClicked");
        }

        @Override
        public void onAdShow(View view, int type) {
            LogUtil.i("Banner广告：onAdShow");
            bannerCallBackOnMainThread(0, "banner展示成功");
            isBannerLoading = false;
            isBannerReady = false;
            // Passing false also resets isNeedBannerShow when the load task runs.
            loadBannerAD(false);
        }

        // A render failure reports code 1, preloads a replacement and hides the dialog.
        @Override
        public void onRenderFail(View view, String msg, int code) {
            LogUtil.i("Banner广告：onRenderFail code = " + code + ", msg = " + msg);
            bannerCallBackOnMainThread(1,"banner渲染失败");
            isBannerLoading = false;
            isBannerReady = false;
            loadBannerAD(false);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(bannerDialog != null)bannerDialog.dismiss();
                    } catch (Exception e) {
                        // If dismiss throws, the reference is dropped so that the next display
                        // creates a new dialog.
                        bannerDialog = null;
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            LogUtil.i("Banner广告：onRenderSuccess width = " + width + ", height = " + height);
        }
    };

    /**
     * Choosing a dislike reason hides the banner dialog. The ready state and the preload are not
     * touched here.
     */
    TTAdDislike.DislikeInteractionCallback dislikeInteractionCallback = new TTAdDislike.DislikeInteractionCallback() {
        @Override
        public void onShow() {
            LogUtil.i("Banner广告：Dislike onShow");
        }

        @Override
        public void onSelected(int position, String value, boolean enforce) {
            LogUtil.i("Banner广告：Dislike onSelected position = " + position + ", value = " + value + ", enforce = " + enforce);
            // The dismissal is posted to the UI thread; a failure drops the dialog so it is
            // recreated on the next show.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(bannerDialog != null)bannerDialog.dismiss();
                    } catch (Exception e) {
                        bannerDialog = null;
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            LogUtil.i("Banner广告：Dislike onCancel");
        }
    };

    /**
     * Sets the need-show flag, issues the full-screen load, and then marks loading and not ready,
     * all within one UI-thread task.
     */
    private void loadInterstitialAD(boolean isNeedShow) {
        LogUtil.i("插屏是否自动播放：" + isNeedShow);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isNeedInterstitialShow = isNeedShow;
                int orientation = FNToolConfig.isHorizontal ? 2 : 1;
                TTAdSdk.getAdManager().createAdNative(mActivity)
                        .loadFullScreenVideoAd(new AdSlot.Builder()
                                .setCodeId(FNToolConfig.interstitialId)
                                .setOrientation(orientation)
                                .setSupportDeepLink(true)
                                .build(), new TTAdNative.FullScreenVideoAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                LogUtil.i("插屏广告：onError code = " + code + ", msg = " + message);
                                isInterstitialLoading = false;
                                isInterstitialReady = false;
                            }

                            @Override
                            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                                LogUtil.i("插屏广告：onFullScreenVideoAdLoad");
                                isInterstitialLoading = false;
                                isInterstitialReady = true;
                                mInterstitialAd = ad;

                                if(isNeedInterstitialShow){
                                    LogUtil.i("加载完毕，自动播放");
                                    if (mInterstitialAd != null) {
                                        mInterstitialAd.setFullScreenVideoAdInteractionListener(fullScreenVideoAdInteractionListener);
                                        mInterstitialAd.showFullScreenVideoAd(mActivity);
                                    }
                                }
                            }

                            @Override
                            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                                LogUtil.i("插屏广告：onFullScreenVideoCached");
                            }

                            @Override
                            public void onFullScreenVideoCached() {

                            }
                        });
                isInterstitialLoading = true;
                isInterstitialReady = false;            }
        });
    }

    @Override
    public void showInterstitialAD(Activity activity, 
                                   SsjjFNParams params, 
                                   SsjjFNListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is saved first so that an auto-show after a load reports to this
                // caller.
                interstitialListener = listener;
                if(isInterstitialReady){
                    if (mInterstitialAd != null) {
                        mInterstitialAd.setFullScreenVideoAdInteractionListener(fullScreenVideoAdInteractionListener);
                        mInterstitialAd.showFullScreenVideoAd(mActivity);
                    }else {
                        LogUtil.i("mInterstitialAd is null");
                        // Ready but with no stored ad: reload with auto-show instead of reporting
                        // an error.
                        loadInterstitialAD(true);
                    }
                }else {
                    if(!isInterstitialLoading){
                        LogUtil.i("插屏未加载，开始加载");
                        loadInterstitialAD(true);
                    }else {
                        LogUtil.i("插屏加载中");
                        // The load already in flight will show the ad when onFullScreenVideoAdLoad
                        // sees this flag.
                        isNeedInterstitialShow = true;
                    }
                }
            }
        });
    }

    /**
     * onAdShow is the only callback that reports to the interstitial listener, with code 0. It
     * also preloads the next ad without auto-show. Clicks, close, completion and skip are only
     * logged.
     */
    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdShow() {
            LogUtil.i("插屏广告：onAdShow");
            interstitialCallbackOnMainThread(0, "插屏视频播放完成");
            isInterstitialLoading = false;
            isInterstitialReady = false;
            loadInterstitialAD(false);
        }

        @Override
        public void onAdVideoBarClick() {
            LogUtil.i("插屏广告：onAdVideoBarClick");
        }

        @Override
        public void onAdClose() {
            LogUtil.i("插屏广告：onAdClose");
        }

        @Override
        public void onVideoComplete() {
            LogUtil.i("插屏广告：onVideoComplete");
        }

        @Override
        public void onSkippedVideo() {
            LogUtil.i("插屏广告：onSkippedVideo");
        }
    };

    /**
     * Each load gets its own listener bound to that load's RewardAd, so state updates go to the
     * entry created by that load even after the map has replaced it. The sequence is: load stores
     * the ad, then cached attaches the interaction listener and runs any pending auto-show.
     */
    private TTAdNative.RewardVideoAdListener buildRewardVideoAdListener(RewardAd rewardAd) {
        return new TTAdNative.RewardVideoAdListener() {
            //广告请求失败回调
            @Override
            public void onError(int code, String message) {
                LogUtil.i(String.format("激励视频 -> onError, code = %s, msg = %s", code, message));
                isVideoLoading = false;
                // Clears the loaded timestamp and loading flag and keeps the error text, which
                // hasLoadedVideo reports for a failed entry.
                rewardAd.setLoadedTime(0);
                rewardAd.setLoading(false);
                rewardAd.setRewardAdLoadErrorMsg("errorCode = " + code + ", errorMsg = " + message);
                // A show waiting on this load hears of its failure.
                if (rewardAd.isNeedAutoShow()) {
                    playVideoCallbackOnMainThread(1, "视频已加载失败，错误信息：" + rewardAd.getRewardAdLoadErrorMsg());
                }

                // The error code and message travel as JSON in the extParams field of the
                // load-fail event.
                SsjjFNParams params = new SsjjFNParams();
                params.put("errorCode", String.valueOf(code));
                params.put("errorMsg", message);
                logYDCustomEvent(AD_LOAD_FAIL_REWARDED_VIDEO, params.toJson());
            }

            //广告请求成功回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtil.i("激励视频 -> onRewardVideoAdLoad");
                isVideoLoading = false;
                rewardAd.setLoading(false);
                rewardAd.setAd(ad);
                // The loaded time is stamped in milliseconds. isVideoReady is the shared flag that
                // onAdClose, onVideoComplete, onVideoError and onRewardArrived clear.
                rewardAd.setLoadedTime(System.currentTimeMillis());
                isVideoReady = true;
            }

            // The no-argument overload does nothing; the overload that receives the ad does all
            // the work.
            @Override
            public void onRewardVideoCached() {

            }

            //广告缓存完毕回调
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                LogUtil.i("激励视频 -> onRewardVideoCached");
                // The load-success analytics event is emitted here, on caching, rather than in
                // onRewardVideoAdLoad.
                rewardAd.setAd(ad);
                logYDCustomEvent(AD_LOAD_SUCC_REWARDED_VIDEO, "");

                LogUtil.i(String.format("激励视频 -> onRewardVideoCached isReady = %s", ad.getMediationManager().isReady()));
                // Playback callbacks are attached only once the ad is cached, on the ad stored in
                // this entry.
                rewardAd.getAd().setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    //广告展示回调
                    @Override
                    public void onAdShow() {
                        LogUtil.i("激励视频 -> onAdShow show");
                        // Clearing auto-show stops a later cache callback on this entry from
                        // showing it again. The start time is stamped in seconds for the duration
                        // calculation.
                        rewardAd.setAutoShow(false);
                        mVideoStartTime = System.currentTimeMillis() / 1000L;
                        mVideoShowTime = 0;
                        logYDAdEvent("show");
                        logYDCustomEvent(AD_SHOW_SUCC_REWARDED_VIDEO, "");
                        rewardAd.setLoading(false);
                        rewardAd.setLoadedTime(0);
                    }

                    //广告展示点击回调
                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.i("激励视频 -> onAdVideoBarClick");
                    }

                    //广告关闭回调
                    @Override
                    public void onAdClose() {
                        LogUtil.i("激励视频 -> onRewardedAdClosed callback  ");
                        isVideoLoading = false;
                        rewardAd.setLoading(false);
                        rewardAd.setLoadedTime(0);
                        isVideoReady = false;
                        logYDAdEvent("close");
                        logYDCustomEvent(AD_CLOSE_REWARDED_VIDEO, "");
                        // Dropping the listener keeps later preload results from reaching the
                        // caller of this show.
                        videoListener = null;
                    }
                    //广告播放完毕回调
                    @Override
                    public void onVideoComplete() {
                        LogUtil.i("激励视频 -> onVideoComplete");
                        isVideoLoading = false;
                        rewardAd.setLoading(false);
                        rewardAd.setLoadedTime(0);
                        isVideoReady = false;
                    }
                    //广告播放失败回调
                    @Override
                    public void onVideoError() {
                        LogUtil.i("激励视频 -> onVideoError");
                        isVideoLoading = false;
                        rewardAd.setLoading(false);
                        rewardAd.setLoadedTime(0);
                        isVideoReady = false;
                        // The elapsed time is whole seconds since onAdShow; for example, a start
                        // of 1000 and a now of 1025 give 25. If onAdShow never ran, the start time
                        // is 0 and both values stay 0.
                        if(mVideoStartTime > 0){
                            mVideoShowTime = System.currentTimeMillis() / 1000L - mVideoStartTime;
                        }else {
                            mVideoStartTime = 0;
                            mVideoShowTime = 0;
                        }
                        logYDCustomEvent(AD_SHOW_ERROR_REWARDED_VIDEO, "");
                        // Reports code 1 to the current listener and then preloads the same unit
                        // without auto-show.
                        playVideoCallbackOnMainThread(1, "视频播放失败");
                        loadVideoAd(mCurVideoId, false, null);
                    }
                    //播放结束发放奖励回调
                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        LogUtil.i("激励视频 -> onRewardArrived, " +
                                "isRewardValid = "+ isRewardValid + ", " +
                                "rewardType = " + rewardType + ", " +
                                "extraInfo = "+extraInfo);
                        try {
                            isVideoLoading = false;
                            rewardAd.setLoading(false);
                            rewardAd.setLoadedTime(0);
                            isVideoReady = false;
                            if(mVideoStartTime > 0){
                                mVideoShowTime = System.currentTimeMillis() / 1000L - mVideoStartTime;
                            }else {
                                mVideoStartTime = 0;
                                mVideoShowTime = 0;
                            }
                            // Only a valid reward sends code 0 and the finish event. The listener
                            // is cleared afterwards either way.
                            if(isRewardValid) {
                                playVideoCallbackOnMainThread(0, "");
                                LogUtil.i("playVideoCallbackOnMainThread CODE_SUCCEED");
                                AdvCsjJH.this.logYDAdEvent("finish");
                            }
                            videoListener = null;
                            // Preloads the next ad for the same unit so that the following show
                            // can play at once.
                            loadVideoAd(mCurVideoId, false, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //视频跳过回调
                    @Override
                    public void onSkippedVideo() {
                        // A skip clears this entry's loading state and the listener and records
                        // the shown duration. It sends no callback to the caller.
                        LogUtil.i("激励视频 -> rewardVideoAd has onSkippedVideo");
                        rewardAd.setLoading(false);
                        rewardAd.setLoadedTime(0);
                        videoListener = null;
                        if(mVideoStartTime > 0){
                            mVideoShowTime = System.currentTimeMillis() / 1000L - mVideoStartTime;
                        }else{
                            mVideoStartTime = 0;
                            mVideoShowTime = 0;
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean isRewardValid, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                    }
                });

                LogUtil.i(String.format("激励视频 -> onRewardVideoCached isNeedAutoShow = %s", rewardAd.isNeedAutoShow()));
                // A show was requested while loading, so it is performed now. showVideoAD finds
                // the entry no longer loading and takes the display branch with the saved
                // listener.
                if (rewardAd.isNeedAutoShow()) {
                    SsjjFNParams params = new SsjjFNParams();
                    params.put("adUnitId", mCurVideoId);
                    showVideoAD(mActivity, params, videoListener);
                    rewardAd.setAutoShow(false);
                }
            }
        };
    }

    /**
     * An empty videoId falls back to the configured default and marks the source default;
     * otherwise the source is custom. A new RewardAd starts loading with the given auto-show
     * choice.
     */
    private void loadVideoAd(String videoId, boolean isAutoShow, SsjjFNListener vListener) {
        if(vListener != null)videoListener = vListener;
        LogUtil.i("Start load video ad");
        isVideoLoading = true;
        if (TextUtils.isEmpty(videoId)) {
            videoId = FNToolConfig.videoId;
            mCurVideoIdSource = VIDEO_ID_SOURCE_DEFAULT;
        } else {
            mCurVideoIdSource = VIDEO_ID_SOURCE_CUSTOM;
        }
        LogUtil.i("load videoId = " + videoId + ", source = " + mCurVideoIdSource + ", appId = " + mAppId);

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        RewardAd rewardAd = new RewardAd(mActivity, videoId);
        rewardAd.setAutoShow(isAutoShow);
        rewardAd.setLoading(true);
        // Removing before putting moves the id to the end of the LinkedHashMap's insertion order;
        // a plain put would keep its old position.
        mRewardAdMap.remove(videoId);
        mRewardAdMap.put(videoId, rewardAd);
        mCurVideoId = videoId;

        int orientation = FNToolConfig.isHorizontal ? 2 : 1;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(videoId)
                .setOrientation(orientation)
                .setSupportDeepLink(true)
                .build();
        // The listener built here holds this RewardAd, so all of this load's callbacks update this
        // entry.
        ttAdNative.loadRewardVideoAd(adSlot, buildRewardVideoAdListener(rewardAd));
    }

    @Override
    public void showVideoAD(Activity activity, 
                            SsjjFNParams params, 
                            SsjjFNListener vListener) {
        // The listener is stored before resolving the id, so an auto-show after a load reports to
        // it.
        videoListener = vListener;

        LogUtil.i("showVideoAD, params = " + params);
        String videoId = "";
        String videoIdKey = "";
        // Id resolution order: the adUnitId value (or AdUnitID), overridden by the mapped id for
        // adUnitIdKey. If the key is unmapped and no id was given, the key itself becomes the id.
        // For example, {adUnitIdKey:"a"} with map {a=123} resolves to "123", and with an empty map
        // to "a".
        if (params != null) {
            videoId = getFixKV(params, "adUnitId", "AdUnitID");
            videoIdKey = getFixKV(params, "adUnitIdKey", "AdUnitIDKey");
            if (!TextUtils.isEmpty(videoIdKey)) {
                String videoIdTmp = mVideoIdMap.get(videoIdKey);
                if (!TextUtils.isEmpty(videoIdTmp)) {
                    videoId = videoIdTmp;
                } else {
                    if (TextUtils.isEmpty(videoId)) {
                        videoId = videoIdKey;
                    }
                }
            }
        }

        if (TextUtils.isEmpty(videoId)) {
            videoId = FNToolConfig.videoId;
            mCurVideoIdSource = VIDEO_ID_SOURCE_DEFAULT;
        } else {
            mCurVideoIdSource = VIDEO_ID_SOURCE_CUSTOM;
        }
        LogUtil.i("showVideoAD real videoId = " + videoId + ", source = " + mCurVideoIdSource + ", appId = " + mAppId);
        // An id that is still empty after the default fallback is reported with code 1 when a
        // listener exists.
        if (TextUtils.isEmpty(videoId)) {
            if (vListener != null){
                vListener.onCallback(1, "videoId为空", null);
                return;
            }
        }
        mCurVideoId = videoId;
        RewardAd rewardAd = mRewardAdMap.get(videoId);
        // A load in flight is flagged to show; onRewardVideoCached performs the show when it
        // arrives.
        if (rewardAd != null && rewardAd.isLoading()) {
            rewardAd.setAutoShow(true);
            return;
        }
        // Duration fields are reset before each display attempt, so records from an earlier
        // playback do not carry over.
        mVideoStartTime = 0;
        mVideoShowTime = 0;
        // A stored ad that is ready is played and logged as click plus show-start. Otherwise a
        // load with auto-show is started for this id.
        if (rewardAd != null && rewardAd.getAd() != null && (rewardAd.isReady() || rewardAd.isLoading())) {
            logYDAdEvent("click");
            logYDCustomEvent(AD_SHOW_START_REWARDED_VIDEO, "");
            rewardAd.getAd().showRewardVideoAd(mActivity);
        } else {
            loadVideoAd(videoId, true, null);
        }
    }

    private void playVideoCallbackOnMainThread(int code, String msg) {
        // 取当前监听器，避免回调执行前字段已被清空
        final SsjjFNListener listener = videoListener;
        if(listener != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCallback(code, msg, new SsjjFNParams());
                }
            });
        }
    }

    /**
     * Reads bannerListener inside the posted task, so it reports to whichever listener is set when
     * the task runs.
     */
    private void bannerCallBackOnMainThread(int code, String msg){
        if(bannerListener != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerListener.onCallback(code, msg, new SsjjFNParams());
                }
            });
        }
    }

    /**
     * Does nothing when no interstitial listener has been set by showInterstitialAD.
     */
    private void interstitialCallbackOnMainThread(int code, String msg){
        if(interstitialListener != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialListener.onCallback(code, msg, new SsjjFNParams());
                }
            });
        }
    }

    /**
     * Resolves the unit id the same way as showVideoAD and reports one of three results: ready
     * (code 0), loading or never requested (code 1), or failed with the stored error (code 1).
     */
    @Override
    public void hasLoadedVideo(Activity activity, 
                               SsjjFNParams params, 
                               SsjjFNListener vListener) {
        LogUtil.i("hasLoadedVideo, params = " + params);
        String videoId = "";
        String videoIdKey = "";
        if (params != null) {
            videoId = getFixKV(params, "adUnitId", "AdUnitID");
            videoIdKey = getFixKV(params, "adUnitIdKey", "AdUnitIDKey");
            if (!TextUtils.isEmpty(videoIdKey)) {
                String videoIdTmp = mVideoIdMap.get(videoIdKey);
                if (!TextUtils.isEmpty(videoIdTmp)) {
                    videoId = videoIdTmp;
                } else {
                    if (TextUtils.isEmpty(videoId)) {
                        videoId = videoIdKey;
                    }
                }
            }
        }

        if (TextUtils.isEmpty(videoId)) {
            videoId = FNToolConfig.videoId;
            mCurVideoIdSource = VIDEO_ID_SOURCE_DEFAULT;
        } else {
            mCurVideoIdSource = VIDEO_ID_SOURCE_CUSTOM;
        }
        LogUtil.i("hasLoadedVideo real videoId = " + videoId);

        if (TextUtils.isEmpty(videoId)) {
            if (vListener != null) {
                vListener.onCallback(1, "videoId为空", null);
                return;
            }
        }
        mCurVideoId = videoId;
        RewardAd rewardAd = mRewardAdMap.get(videoId);

        // Without a listener the method only logs readiness. It does not start a load.
        if(vListener == null){
            LogUtil.e("SsjjFNListener is null! Video is ready ? " + (rewardAd != null && rewardAd.isReady()));
            return;
        }

        if (rewardAd != null && rewardAd.isReady()) {
            LogUtil.i("视频已就绪");
            vListener.onCallback(0, "视频已就绪", new SsjjFNParams());
        } else if (rewardAd == null || rewardAd.isLoading()) {
            LogUtil.i("视频正在加载中，请稍后");
            vListener.onCallback(1, "视频正在加载中，请稍后", new SsjjFNParams());
        } else {
            LogUtil.i("视频已加载失败，错误信息：" + rewardAd.getRewardAdLoadErrorMsg());
            vListener.onCallback(1, "视频已加载失败，错误信息：" + rewardAd.getRewardAdLoadErrorMsg(), new SsjjFNParams());
        }

        // A missing or failed entry starts a preload without auto-show, so a query also retries a
        // failed unit.
        if (rewardAd == null || (!rewardAd.isReady() && !rewardAd.isLoading())) {
            loadVideoAd(videoId, false, null);
        }
    }

    @Override
    public void release() {

    }

    /**
     * Stores the app id and builds the config with mediation on, the app label, the custom
     * controller and the debug flag. It then initialises and starts the SDK. Start success
     * preloads all three formats without showing them; a start failure is only logged.
     */
    private void initAD(final Activity activity, String appId) {
        mAppId = appId;

        TTAdConfig ttAdConfig = new TTAdConfig.Builder()
                .appId(appId)
                .appName(getAppName())
                .useMediation(true)
                .customController(getTTCustomController())
                .debug(FNToolConfig.isDebug)
                .build();

        // init registers the config, and start then runs it, with results delivered through the
        // callback below.
        TTAdSdk.init(activity, ttAdConfig);

        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                LogUtil.i("穿山甲聚合SDK初始化成功");
                loadVideoAd("", false, null);
                loadBannerAD(false);
                loadInterstitialAD(false);
            }

            @Override
            public void fail(int code, String msg) {
                LogUtil.i("穿山甲聚合SDK初始化失败，code = " + code + ", msg = " + msg);
            }
        });
    }

    /**
     * Returns true when the method name is handled, including failures reported through the
     * listener, and false for any other name. Exceptions, such as fnadv_initAD called with null
     * params, are reported with code 1 and the exception message.
     */
    @Override
    public boolean invokeExt(Activity activity, 
                             String method, 
                             SsjjFNParams params, 
                             SsjjFNListener exlistener) {
        try {
            if (FUNC_LOAD_VIDEO_AD.equals(method)) {
                LogUtil.i("loadVideoAD, params = " + params);
                String videoId = "";
                String videoIdKey = "";
                if (params != null) {
                    videoId = getFixKV(params, "adUnitId", "AdUnitID");
                    videoIdKey = getFixKV(params, "adUnitIdKey", "AdUnitIDKey");
                    if (!TextUtils.isEmpty(videoIdKey)) {
                        String videoIdTmp = mVideoIdMap.get(videoIdKey);
                        if (!TextUtils.isEmpty(videoIdTmp)) {
                            videoId = videoIdTmp;
                        } else {
                            if (TextUtils.isEmpty(videoId)) {
                                videoId = videoIdKey;
                            }
                        }
                    }
                }

                if (TextUtils.isEmpty(videoId)) {
                    videoId = FNToolConfig.videoId;
                    mCurVideoIdSource = VIDEO_ID_SOURCE_DEFAULT;
                } else {
                    mCurVideoIdSource = VIDEO_ID_SOURCE_CUSTOM;
                }
                LogUtil.i("loadVideoAD real videoId = " + videoId + ", source = " + mCurVideoIdSource + ", appId = " + mAppId);
                if (TextUtils.isEmpty(videoId)) {
                    if (exlistener != null){
                        exlistener.onCallback(1, "videoId为空", null);
                        return true;
                    }
                }
                // Starts a load without auto-show and reports code 0 right away, before the load
                // result is known.
                loadVideoAd(videoId, false, null);
                if (exlistener != null) exlistener.onCallback(0, "", null);
                return true;
            }else if(FUNC_INIT_AD.equals(method)){
                LogUtil.i("initAD, params = " + params);
                // The success callback below fires as soon as initAD returns, before the SDK start
                // callback reports its own result.
                String appId = params.get("appId", "");
                if(!TextUtils.isEmpty(appId)){
                    if (activity != null) {
                        initAD(activity, appId);
                        if (exlistener != null) exlistener.onCallback(0, "穿山甲聚合SDK初始化成功", null);
                        return true;
                    } else if (exlistener != null) {
                        exlistener.onCallback(1, "穿山甲聚合SDK初始化失败，activity为null", null);
                    }
                }else {
                    if (exlistener != null) exlistener.onCallback(1, "穿山甲聚合SDK初始化失败，appId为空", null);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (exlistener != null) exlistener.onCallback(1, e.getMessage(), null);
            return true;
        }
        return false;
    }

    /**
     * Reads the value under the first spelling and falls back to the second. The result is an
     * empty string when neither key is present.
     */
    private String getFixKV(SsjjFNParams params, String key1, String key2) {
        String v = params.get(key1, "");
        if (TextUtils.isEmpty(v)) {
            v = params.get(key2, "");
        }
        return v;
    }

    /**
     * Wraps a pipe-separated value under the fixed event type and sends it as a custom event. Any
     * exception is printed and swallowed, so logging never interrupts ad flow.
     */
    public void logYDCustomEvent(String eventName, String strparams) {
        try {
            String ydParams = getYDCustomEventValue(eventName, strparams);

            SsjjFNParams params = new SsjjFNParams();
            params.put("event", AD_YD_LOG_EVENT);
            params.put("eventname", eventName);
            params.put("eventvalue", ydParams);
            FNLog2Manager.getInstance().logCustomEvent(AD_YD_LOG_EVENT, params);
            LogUtil.i("csj -> logYDCustomEvent eventName = " + eventName + " eventValue = " + ydParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds key:value pairs joined by '|'. For example, a close event yields
     * "adType:rewarded_video|appId:…|adUnitId:…|showTime:25|adSource:custom|uuid:…". Error events
     * add res in place of showTime, and a non-empty extParams goes last.
     */
    private String getYDCustomEventValue(String eventName, String extParams) {
        String value = "adType:rewarded_video";

        value += String.format("|appId:%s", mAppId);
        value += String.format("|adUnitId:%s", mCurVideoId);

        if (eventName.equals(AD_CLOSE_REWARDED_VIDEO)) {//追加视频时长
            value += String.format("|showTime:%s", mVideoShowTime);
        } else if (eventName.equals(AD_SHOW_ERROR_REWARDED_VIDEO) || eventName.equals(AD_SHOW_FAIL_REWARDED_VIDEO)) {//追加错误信息
            value += String.format("|res:%s", mExceptionStr);
        }

        // Every rewarded event name declared here contains rewarded_video, so each of them carries
        // adSource.
        if (eventName.toLowerCase().contains("rewarded_video")) {
            value += String.format("|adSource:%s", mCurVideoIdSource);
        }

        // A fresh random UUID makes each record distinct, even for repeated events.
        String uuid = UUID.randomUUID().toString();
        value += String.format("|uuid:%s", uuid);

        if (!TextUtils.isEmpty(extParams)) {
            value += String.format("|extParams:%s", extParams);
        }

        return value;
    }

    /**
     * Records one ad event with a random event id, the current time in seconds, and the current
     * unit id.
     */
    public void logYDAdEvent(String event_name) {
        try {
            SsjjFNParams params = new SsjjFNParams();
            params.put("tid", AD_YD_LOG_TID);
            params.put("event_uuid", UUID.randomUUID().toString());
            params.put("event_name", event_name);
            params.put("event_value", String.valueOf(System.currentTimeMillis() / 1000L));
            params.put("wx_ad_id", mCurVideoId);

            // Only finish and close carry the measured shown duration; other events send an empty
            // string.
            if (event_name.equals("finish") || event_name.equals("close")) {//完成和关闭的时候需要记录展示时间
                params.put("ad_show_time", String.valueOf(mVideoShowTime));
            } else {
                params.put("ad_show_time", "");
            }
            FNLog2Manager.getInstance().logFkEvent(params);
            LogUtil.i("csj -> logYDAdEvent eventName = " + event_name + " mCurVideoId = " + mCurVideoId + " mVideoShowTime = " + mVideoShowTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Multiplies dp by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel for non-negative input; for example, 100 dp at 2.625 gives 262.5 + 0.5, which
     * truncates to 263.
     */
    public int dip2px(float dpValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

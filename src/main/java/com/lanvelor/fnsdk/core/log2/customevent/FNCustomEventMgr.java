/*
 * Collects device and app details at startup and sends custom log events through FNLog2Manager.
 * init runs once, in a fixed order: it records the launch time, fills the static ChannelEnv fields
 * from manifest metadata and device info, creates or restores a persisted random device id, then
 * starts the log, control and TLog components. The logEvent overloads lazily init from FNSDK's
 * current activity. They pair each "_start" event with a later "_succ", "_fail" or "_cancel" event
 * to attach an elapsed time.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.BgpMgr;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.tLog.TLogManager;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.PhoneUtils;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefGet;
import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefSet;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.util.HashMap;

public class FNCustomEventMgr {
    private static FNCustomEventMgr instance;

    private boolean initialized = false;

    /**
     * Null until init; while null, every event passes checkNeedPostEvent and loadCustomConfig is
     * ignored.
     */
    private CustomLogControl logControl;
    /**
     * Start timestamps keyed by "_start" event name; the map is null until init, so events logged
     * before init get no timing.
     */
    private HashMap<String, Long> eventStartTimes;
    private long launcherStartTime = -1;
    private String randDid;

    /**
     * Returns "" for an empty key, missing metadata, a null value or any lookup exception;
     * non-string values such as integers are returned through toString.
     */
    public String readMetaData(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    Object value = appInfo.metaData.get(key);
                    if (value == null) return "";

                    String metaValue = value.toString();
                    return TextUtils.isEmpty(metaValue) ? "" : metaValue;
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Example: "x_start" stores the current time, and a repeated start overwrites it. A later
     * "x_fail" is cut at its last "_" to find "x_start". That entry is removed, and the call
     * returns invoke_time with the difference in ms. An end event with no stored start, or a
     * second end event, yields "". All other names leave the map untouched.
     */
    private String timeEventValue(CustomEventName eventName) {
        String eventValue = "";
        if (eventName.value().endsWith("_start")) {
            if (eventStartTimes != null) {
                eventStartTimes.put(eventName.value(), System.currentTimeMillis());
            }
        } else if (eventName.value().endsWith("_succ")
                || eventName.value().endsWith("_fail")
                || eventName.value().endsWith("_cancel")) {
            int pos = eventName.value().lastIndexOf("_");
            String startEvent = eventName.value().substring(0, pos) + "_start";
            if (eventStartTimes != null && eventStartTimes.containsKey(startEvent)) {
                long startTime = eventStartTimes.get(startEvent);
                eventStartTimes.remove(startEvent);
                eventValue = CustomEventValueUtils.getElementValue("invoke_time", "" + (System.currentTimeMillis() - startTime));
            }
        }

        return eventValue;
    }

    /**
     * Uses FNSDK's current activity; if there is none, it logs and stays uninitialized, so the
     * next logEvent tries again. Anything thrown during init is swallowed.
     */
    private void ensureInit() {
        if (!initialized) {
            try {
                Activity context = FNSDK.getActivity();
                if (context != null) {
                    init(context);
                } else {
                    LogUtil.e("还未调用蜂鸟初始化接口，context is null");
                }
            } catch (Throwable tr) {

            }
        }
    }


    private void initChannelEnv(Context context) {
        ChannelEnv.fnpid = readMetaData(context, "com.lanvelor.fnsdk.FNPID");
        ChannelEnv.fnptag = readMetaData(context, "com.lanvelor.fnsdk.EXTEND");
        ChannelEnv.fngid = readMetaData(context, "com.lanvelor.fnsdk.FNGID");
        ChannelEnv.pkg = context.getPackageName();
        ChannelEnv.projectId = readMetaData(context, "fnweb_projectid");
        ChannelEnv.fngtag = readMetaData(context, "com.lanvelor.fnsdk.FNGTAG");
        ChannelEnv.fnchannel = readMetaData(context, "com.lanvelor.fnsdk.PLAT_CHANNEL");
        ChannelEnv.buildTime = readMetaData(context, "com.lanvelor.fnsdk.FNBUILDID");
        ChannelEnv.appVer = ApkUtil.getAppVersion(context);
        ChannelEnv.screen = PhoneUtils.getPhonePixels(context);
        ChannelEnv.deviceName = Build.MODEL == null ? "" : Build.MODEL;
        ChannelEnv.appName = ApkUtil.getAppName(context);
        ChannelEnv.sdkVer = "3.1.8.63.0";
        ChannelEnv.osVer = Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "";

        ChannelEnv.phoneBrand = ApkUtil.getPhoneBrand();

        // The game tag and platform are overwritten only when the metadata is non-empty, so values
        // set earlier by initLogCustomEvent are kept.
        String tlogGameTag = readMetaData(context, "com.lanvelor.fnsdk.TLOGGAMETAG");
        if (!TextUtils.isEmpty(tlogGameTag)) {
            ChannelEnv.tlogGameTag = tlogGameTag;
        }

        String tlogGamePlat = readMetaData(context, "com.lanvelor.fnsdk.TLOGGAMEPLAT");
        if (!TextUtils.isEmpty(tlogGamePlat)) {
            ChannelEnv.tlogGamePlat = tlogGamePlat;
        }

        // rid is generated only when empty: the current millis followed by 7 random characters.
        if (TextUtils.isEmpty(ChannelEnv.rid)) {
            ChannelEnv.rid = System.currentTimeMillis() + StringUtil.getRandomString(7);
        }
    }

    private void sendCustomEvent(CustomEvent event, CustomEventName evName, String evVal,
                                 FNIHttpListener listener) {
        try {
            SsjjFNParams params = new SsjjFNParams();
            params.put("event", event.value());
            params.put("eventname", evName.value());
            params.put("eventvalue", evVal);
            FNLog2Manager.getInstance().logCustomEvent(event.value(), params, listener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 if the start time was never set or the clock now reads earlier than it.
     */
    private long getTimeSinceLaunch() {
        if (launcherStartTime > 0 && System.currentTimeMillis() > launcherStartTime) {
            return System.currentTimeMillis() - launcherStartTime;
        } else {
            return -1;
        }
    }

    /**
     * 获取单例
     */
    public static FNCustomEventMgr getInstance() {
        if (instance == null) {
            synchronized (FNCustomEventMgr.class) {
                if (instance == null) {
                    instance = new FNCustomEventMgr();
                }
            }
        }

        return instance;
    }

    /**
     * 是否要发送事件
     */
    public boolean checkNeedPostEvent(String event, String name) {
        if (logControl != null) {
            return logControl.checkNeedPost(event, name);
        } else {
            return true;
        }
    }

    /**
     * 获取日志参数中的在线时长
     */
    public String getOnlineTime() {
        // Units switch above 2 minutes, 2 hours and 2 days. For example, 150000 ms is over 120000
        // and formats as "2.50min", while 90000 ms gives "90.00s". Zero or unknown uptime gives
        // "-1".
        long time = getTimeSinceLaunch();
        if (time > 0) {
            if (time > 172800000) {
                // 2day
                return String.format("%.2fday", (float) time / 86400000f);
            }
            if (time > 7200000) {
                // 2h
                return String.format("%.2fhour", (float) time / 3600000f);
            } else if (time > 120000) {
                // 2min
                return String.format("%.2fmin", (float) time / 60000f);
            } else {
                return String.format("%.2fs", (float) time / 1000f);
            }
        } else {
            return "-1";
        }
    }

    /**
     * 获取随机设备号
     */
    public String getRandDid(Context context) {
        // The id is cached in the field and in shared preferences under "fn_before_init", so it is
        // created once and survives restarts. ChannelEnv.initDeviceId is set only on the first
        // call per process.
        if (TextUtils.isEmpty(randDid)) {
            randDid = SharePrefGet.getStringParam(context, "fn_before_init", "fn_random_did", "");

            if (TextUtils.isEmpty(randDid)) {
                String random = "";
                if (TextUtils.isEmpty(ChannelEnv.phoneBrand) && TextUtils.isEmpty(ChannelEnv.deviceName)
                        && TextUtils.isEmpty(ChannelEnv.screen)) {
                    random = StringUtil.getRandomString(8);
                } else {
                    // The middle part is 8 characters: the first and last 4 of an MD5 of brand,
                    // model and screen, or 8 random characters when all three are empty. It
                    // depends on these values, which is why initChannelEnv must run before
                    // getRandDid.
                    String m = SsjjFNUtility.md5(ChannelEnv.phoneBrand + ChannelEnv.deviceName + ChannelEnv.screen);
                    random = m.substring(0, 4) + m.substring(m.length() - 4);
                }

                // Result: "I", the current millis, the 8-character part, then 10 random
                // characters.
                randDid = "I" + System.currentTimeMillis() + random + StringUtil.getRandomString(10);
                SharePrefSet.setStringParam(context, "fn_before_init", "fn_random_did", randDid);
            }

            ChannelEnv.initDeviceId = randDid;
        }

        return randDid;
    }

    /**
     * 启动日志初始化
     */
    public void init(Context context) {
        if (!initialized) {
            // The launch time is taken first so that uptime covers the rest of startup; a time set
            // earlier by setLauncherStartTime is kept.
            setLauncherStartTime();

            // 需提前调用
            LogUtil.init(context);
            BgpMgr.init(context);
            SsjjFNLang.checkNeedHideUrl();

            // 初始化环境参数
            initChannelEnv(context);

            // 初始化随机did
            getRandDid(context);

            // 初始化启动日志
            FNLog2Manager.getInstance().initStart(context);
            // 初始化预埋日志
            FNInfo.initBeforeFnInit();

            logControl = new CustomLogControl(context);
            // The flag is set before eventStartTimes and TLog are created, so an exception in TLog
            // setup still leaves the manager marked initialized.
            initialized = true;
            eventStartTimes = new HashMap<String, Long>();

            // init tlog
            TLogManager.getInstance().init(context);
        }
    }

    /**
     * 设置TLog游戏参数
     */
    public void initLogCustomEvent(Activity context, SsjjFNParams params) {
        // Null params leave both tags unchanged.
        if (params != null) {
            ChannelEnv.tlogGamePlat = params.get("tlogGamePlat");
            ChannelEnv.tlogGameTag = params.get("tlogGameTag");
        }
    }

    /**
     * 预解析日志控制配置项
     */
    public void loadCustomConfig(String inconfig) {
        if (logControl != null) {
            logControl.parseSerConfig(inconfig);
        }
    }

    /**
     * 日志统计
     *
     * @param evName 事件名
     */
    public void logEvent(CustomEventName evName) {
        ensureInit();
        // Resolves to the varargs overload with a single empty value and no listener.
        logEvent(evName, "");
    }

    /**
     * 日志统计
     *
     * @param evName        事件名
     * @param onFNIHttpListener 回调
     */
    public void logEvent(CustomEventName evName, FNIHttpListener onFNIHttpListener) {
        ensureInit();
        logEvent(evName, onFNIHttpListener, "");
    }

    /**
     * 日志统计
     *
     * @param evName        事件名
     * @param onFNIHttpListener 回调
     * @param evVals        日志参数
     */
    public void logEvent(CustomEventName evName, FNIHttpListener onFNIHttpListener, String... evVals) {
        // Unlike the other overloads, this one does not call ensureInit, so before init it sends
        // events without timing. Any timing element is appended after a "|".
        String evVal = CustomEventValueUtils.getEventValue(evVals);
        String timeVal = timeEventValue(evName);
        if (!TextUtils.isEmpty(timeVal)) {
            evVal += "|" + timeVal;
        }
        // Every custom event is sent under the GAME_LAUNCH category. Exceptions raised while
        // building or sending are printed, not rethrown.
        sendCustomEvent(CustomEvent.GAME_LAUNCH, evName, evVal, onFNIHttpListener);
    }

    /**
     * 日志统计
     *
     * @param eventName 事件名
     * @param elements  日志参数
     */
    public void logEvent(CustomEventName eventName, String... elements) {
        ensureInit();
        logEvent(eventName, null, elements);
    }

    /**
     * 初始化启动时间
     */
    public void setLauncherStartTime() {
        // Only the first positive start time is kept; later calls do nothing.
        if (launcherStartTime <= 0) {
            launcherStartTime = System.currentTimeMillis();
        }
    }
}

/*
 * The activity and the ad adapter are static state shared by all calls, and init must set them
 * before invoke can do anything but refuse. init needs a param that holds an Activity under
 * "activity". It logs the start and success launch events around the setup, copies the platform
 * and game ids, reads ad ids from the manifest and replaces any previous adapter. invoke checks
 * support, then init, then dispatches by name, and ad calls convert between FNParam and
 * SsjjFNParams in both directions.
 */
package com.lanvelor.fnsdk.lib.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.tool.adv.AbsAdv;
import com.lanvelor.fnsdk.tool.csj_jh_adv.AdvCsjJH;
import com.lanvelor.fnsdk.tool.csj_jh_adv.FNToolConfig;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * FNSDK's entry point: init keeps the game's activity, starts the launch-event manager and the ad
 * adapter; invoke runs the functions that isSupport names ("fnadv_" ones go to the ad adapter) and
 * answers the others "not support".
 */
public class FNSDK {
    /**
     * These functions are handled here whatever state the ad adapter is in.
     */
    private static final List<String> FUNCTIONS = Arrays.asList("checkUpdate", "showExitDialog");
    /**
     * These are reported as supported only while an adapter exists, that is, between init and
     * release.
     */
    private static final List<String> ADV_FUNCTIONS = Arrays.asList("fnadv_showVideoAD", "fnadv_hasLoadedVideo",
            "fnadv_showBannerAD", "fnadv_closeBannerAD", "fnadv_showInterstitialAD", "fnadv_loadVideoAD", "fnadv_initAD");

    private static Activity activity;
    private static AbsAdv adv;

    public static Activity getActivity() {
        return activity;
    }

    /** Answers 1 when done, 0 when the param holds no "activity". */
    public static void init(FNParam param, FNBack back) {
        // A null param is treated like one without an activity; back must not be null, because
        // both branches call it.
        Object act = param == null ? null : param.getObj("activity");
        if (!(act instanceof Activity)) {
            back.onBack(0, "activity is null", new FNParam());
            return;
        }
        activity = (Activity) act;
        FNCustomEventMgr events = FNCustomEventMgr.getInstance();
        events.init(activity);
        events.logEvent(CustomEventName.SDK_INIT_START);
        // The ids are copied from ChannelEnv after events.init has run, so they hold whatever that
        // init set.
        SsjjFNLogManager.fnPlatId = ChannelEnv.fnpid;
        SsjjFNLogManager.fnGameId = ChannelEnv.fngid;
        // A second init releases the previous adapter instead of leaving it running beside the new
        // one.
        if (adv != null) {
            adv.release();
        }
        // This runs before the adapter is built, so FNToolConfig already holds the manifest's ids
        // when adv.init is called.
        initAdvConfig(events);
        adv = new AdvCsjJH();
        adv.init(activity);
        LogUtil.i("ad adapter " + adv.getName());
        events.logEvent(CustomEventName.SDK_INIT_SUCC);
        back.onBack(1, "init success", new FNParam());
    }

    /** The ad plugin's ids from the manifest's meta-data; one the manifest does not name keeps its value. */
    private static void initAdvConfig(FNCustomEventMgr events) {
        FNToolConfig.appId = metaData(events, "com.lanvelor.fnsdk.ADV_APPID", FNToolConfig.appId);
        FNToolConfig.videoId = metaData(events, "com.lanvelor.fnsdk.ADV_VIDEOID", FNToolConfig.videoId);
        FNToolConfig.videoIdMap = metaData(events, "com.lanvelor.fnsdk.ADV_VIDEOIDMAP", FNToolConfig.videoIdMap);
        FNToolConfig.bannerId = metaData(events, "com.lanvelor.fnsdk.ADV_BANNERID", FNToolConfig.bannerId);
        FNToolConfig.interstitialId = metaData(events, "com.lanvelor.fnsdk.ADV_INTERSTITIALID", FNToolConfig.interstitialId);
        // Only the text "true", in any letter case, parses as true; any other non-empty value,
        // such as "1", turns the flag off.
        FNToolConfig.isHorizontal = Boolean.parseBoolean(metaData(events, "com.lanvelor.fnsdk.ADV_HORIZONTAL",
                String.valueOf(FNToolConfig.isHorizontal)));
    }

    private static String metaData(FNCustomEventMgr events, String key, String def) {
        String value = events.readMetaData(activity, key);
        // An empty meta-data value counts as absent and keeps def; value must not be null, because
        // isEmpty is called on it.
        return value.isEmpty() ? def : value;
    }

    public static boolean isSupport(String func) {
        // && binds tighter than ||: a name is supported if it is in FUNCTIONS, or if an adapter
        // exists and the name is in ADV_FUNCTIONS.
        return FUNCTIONS.contains(func) || adv != null && ADV_FUNCTIONS.contains(func);
    }

    public static void invoke(String func) {
        invoke(func, new FNParam(), null);
    }

    public static void invoke(String func, FNParam param) {
        invoke(func, param, null);
    }

    public static void invoke(String func, FNParam param, FNBack back) {
        LogUtil.i("FNSDK invoke " + func);
        // Without a caller's callback the answers are only logged, so every branch below can call
        // back without a null check.
        if (back == null) {
            back = new FNBack() {
                @Override
                public void onBack(int code, String msg, FNParam p) {
                    LogUtil.i("FNSDK back " + code + " " + msg);
                }
            };
        }
        // Support is checked before init, so an unknown name answers "not support" even before
        // init has run.
        if (!isSupport(func)) {
            back.onBack(-1, "not support " + func, new FNParam());
        } else if (activity == null) {
            back.onBack(-1, "FNSDK not init", new FNParam());
        } else if ("checkUpdate".equals(func)) {
            checkUpdate(activity, back);
        } else if ("showExitDialog".equals(func)) {
            // No channel exit dialog here: 2 tells the game to ask itself.
            back.onBack(2, "no channel exit dialog", new FNParam());
        } else {
            invokeAdv(func, param, back);
        }
    }

    private static void invokeAdv(String func, FNParam param, final FNBack back) {
        SsjjFNParams params = new SsjjFNParams();
        if (param != null) {
            for (Map.Entry<String, Object> e : param.asMap().entrySet()) {
                // Every value becomes text, so a null value becomes "null" and a nested object
                // becomes its string form.
                params.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // Converts the adapter's SsjjFNParams answer back into an FNParam, so the caller gets
        // FNBack's shape; values arrive as strings.
        SsjjFNListener listener = new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams result) {
                FNParam out = new FNParam();
                if (result != null) {
                    for (Map.Entry<String, String> e : result.asMap().entrySet()) {
                        out.putObj(e.getKey(), e.getValue());
                    }
                }
                back.onBack(code, msg, out);
            }
        };
        if ("fnadv_showVideoAD".equals(func)) {
            adv.showVideoAD(activity, params, listener);
        } else if ("fnadv_hasLoadedVideo".equals(func)) {
            adv.hasLoadedVideo(activity, params, listener);
        } else if ("fnadv_showBannerAD".equals(func)) {
            adv.showBannerAD(activity, params, listener);
        } else if ("fnadv_closeBannerAD".equals(func)) {
            adv.closeBannerAD(activity, params, listener);
        } else if ("fnadv_showInterstitialAD".equals(func)) {
            adv.showInterstitialAD(activity, params, listener);
        } else if (!adv.invokeExt(activity, func, params, listener)) {
            back.onBack(-1, "not support " + func, new FNParam());
        }
    }

    /** The answer of a call as the page and Cocos receive it. */
    public static String toCallbackJson(String api, int code, String msg, FNParam param) {
        try {
            // For example, api "checkUpdate", code 1, msg "no update" and an empty param give
            // {"_api_":"checkUpdate","code":1,"msg":"no update","data":{}}.
            return new JSONObject().put("_api_", api).put("code", code).put("msg", msg)
                    .put("data", new JSONObject(param == null ? "{}" : param.toJson())).toString();
        } catch (Exception e) {
            // Any failure, such as param text that does not parse, gives "{}" instead of an
            // exception.
            return "{}";
        }
    }

    /**
     * The adapter is cleared first, then the activity; back may be null here. Afterwards isSupport
     * refuses ad names and invoke answers "FNSDK not init".
     */
    public static void release(FNParam param, FNBack back) {
        if (adv != null) {
            adv.release();
            adv = null;
        }
        activity = null;
        if (back != null) {
            back.onBack(1, "release", new FNParam());
        }
    }

    /**
     * Asks the FN server for the newest version. 1: none newer, -1: the check failed; a newer one
     * shows a dialog (3 optional, 4 forced), then update (6, 5) opens its URL outside and cancel
     * answers (7, 8).
     */
    private static void checkUpdate(final Activity act, final FNBack back) {
        // The app's own version code, compared below with the one the server answers.
        final int versionCode;
        try {
            versionCode = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            back.onBack(-1, e.getMessage(), new FNParam());
            return;
        }
        // The address is read straight from resources, not from FNLog2Manager's state, so this
        // works without initStart. With no fn_server_url the URL is just "/app/update", so URL
        // parsing fails in send and the answer is -1.
        FNHttp.create()
                .url(FNLog2Manager.serverUrl(act) + "/app/update")
                .method("GET")
                .addParam("versionCode", String.valueOf(versionCode))
                .addParam(SsjjFNLogManager.getInstance().fillCommonAll())
                .onResponse(new FNHttpOnResponseListener() {
                    @Override
                    public void onResponse(FNHttpResponse response) {
                        JSONObject info;
                        try {
                            // A non-2xx status, including -1 from a failed connection, is turned
                            // into an exception so it takes the same failure path as a bad body.
                            if (!response.isOk()) {
                                throw new IllegalStateException("http " + response.code + " " + response.data);
                            }
                            // A body that is not a JSON object also answers -1, with the parser's
                            // message.
                            info = new JSONObject((String) response.data);
                        } catch (Exception e) {
                            back.onBack(-1, e.getMessage(), new FNParam());
                            return;
                        }
                        // A missing versionCode reads as 0. For example, local 12 with server 13
                        // shows the dialog, while server 12 answers 1.
                        if (info.optInt("versionCode") <= versionCode) {
                            back.onBack(1, "no update", new FNParam());
                        } else {
                            showUpdate(act, info, back);
                        }
                    }
                })
                .exec(act);
    }

    private static void showUpdate(final Activity act, final JSONObject info, final FNBack back) {
        // Only a force value of 1 makes the update forced; a missing or other value makes it
        // optional.
        final boolean force = info.optInt("force") == 1;
        // Back presses and outside touches cannot close the dialog, so its two buttons are the
        // only way out. The positive listener is attached after show because getButton returns the
        // button only once the dialog is shown, and replacing it stops the default dismiss.
        final AlertDialog dialog = new AlertDialog.Builder(act)
                .setTitle("发现新版本 " + info.optString("versionName"))
                .setMessage(info.optString("desc"))
                .setCancelable(false)
                .setPositiveButton("立即更新", null)
                .setNegativeButton(force ? "退出游戏" : "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A forced dialog answers 8 and an optional one 7; the standard negative
                        // button then closes the dialog.
                        back.onBack(force ? 8 : 7, "cancel", new FNParam());
                    }
                })
                .show();
        // A forced update leaves only update or exit: the dialog stays up after the URL is opened.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back.onBack(force ? 5 : 6, "update", new FNParam());
                act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.optString("url"))));
                if (!force) {
                    dialog.dismiss();
                }
            }
        });
        // This first answer, 3 or 4, comes as soon as the dialog is up; a later button press sends
        // a second answer through the same back.
        back.onBack(force ? 4 : 3, "show update", new FNParam());
    }

    /**
     * This hook and the lifecycle hooks after it only write their name and arguments to the log
     * and change no state.
     */
    public static void onNewIntent(Intent intent) {
        LogUtil.i("FNSDK onNewIntent");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("FNSDK onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onStart() {
        LogUtil.i("FNSDK onStart");
    }

    public static void onRestart() {
        LogUtil.i("FNSDK onRestart");
    }

    public static void onResume() {
        LogUtil.i("FNSDK onResume");
    }

    public static void onPause() {
        LogUtil.i("FNSDK onPause");
    }

    public static void onStop() {
        LogUtil.i("FNSDK onStop");
    }

    /** The activity is gone: getActivity answers null from now on. */
    public static void onDestroy() {
        // The ad adapter is left in place, so isSupport still accepts ad names, but invoke then
        // answers "FNSDK not init".
        activity = null;
    }
}

/*
 * A singleton that keeps the application context and the server address found by initStart, and
 * that fills ChannelEnv's operator and network fields at that moment. Each log call builds one
 * FNHttp POST to the server address plus a fixed path. Until initStart has run with a context
 * whose resources hold the address, every event is dropped with a log line.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;

/**
 * The log-2 channel: custom and fk events are posted with the common fields to the FN server whose
 * address is the string resource "fn_server_url". Enabled once initStart has found that address.
 */
public class FNLog2Manager {
    private static final FNLog2Manager instance = new FNLog2Manager();

    private Context context;
    private String serverUrl;

    public static FNLog2Manager getInstance() {
        return instance;
    }

    /** The FN server's address from the app's resources, or "" when it has none. */
    public static String serverUrl(Context context) {
        // getIdentifier answers 0 when the package has no such string, which is why the test is id
        // > 0.
        int id = context.getResources().getIdentifier("fn_server_url", "string", context.getPackageName());
        return id > 0 ? context.getString(id) : "";
    }

    public void initStart(Context context) {
        // Only the application context is kept, so this long-lived singleton does not hold on to
        // an activity.
        this.context = context.getApplicationContext();
        this.serverUrl = serverUrl(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ChannelEnv.operatorName = tm == null || tm.getSimOperatorName() == null ? "" : tm.getSimOperatorName();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // The network is sampled only when initStart runs: an inactive or disconnected network is
        // "none", wifi is "wifi", and any other type is "mobile".
        ChannelEnv.networkName = info == null || !info.isConnected() ? "none"
                : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public boolean isEnableLog2() {
        return context != null && !TextUtils.isEmpty(serverUrl);
    }

    public void logCustomEvent(String event, SsjjFNParams params) {
        logCustomEvent(event, params, null);
    }

    /** Drops an event that the custom-event config (FNCustomEventMgr.checkNeedPostEvent) says not to send. */
    public void logCustomEvent(String event, SsjjFNParams params, FNIHttpListener listener) {
        // params must not be null, because its "eventname" is read before anything else.
        if (!FNCustomEventMgr.getInstance().checkNeedPostEvent(event, params.get("eventname"))) {
            LogUtil.i("custom event not sent by config: " + params);
            return;
        }
        post("/log2/event", params, listener);
    }

    public void logFkEvent(SsjjFNParams params) {
        post("/log2/fk", params, null);
    }

    private void post(String path, SsjjFNParams params, FNIHttpListener listener) {
        if (!isEnableLog2()) {
            LogUtil.i("log2 not enabled, drop " + params);
            return;
        }
        // Later addParam calls overwrite keys of the same name, so the event's own params win over
        // the common fields and over "time", which is in seconds.
        FNHttp.create()
                .url(serverUrl + path)
                .addParam(SsjjFNLogManager.getInstance().fillCommonAll())
                .addParam("time", String.valueOf(System.currentTimeMillis() / 1000L))
                .addParam(params)
                .onResponse(listener)
                .exec(context);
    }
}

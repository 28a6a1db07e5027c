/*
 * Everything runs on the main looper: start sends a zero-second report and schedules run, and each
 * run reschedules itself every PERIOD_MS until stop removes it. Both kinds of report post to the
 * same endpoint with the ids and uploadKey; only the callback differs. saveOnlineTime, refreshTime
 * and handleStatus are the package-private points through which results are written back into the
 * task.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.util.RealNameLog;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The anti-addiction task: at start it reports the player's day to the FN server, then every minute
 * uploads the time played since. The server's answer is the player's online time today, which is
 * saved for the user, role and server and becomes the task's time; a status other than
 * STATUS_NORMAL stops the task and goes to the game's callback.
 */
public class ChenMiTask implements Runnable {
    public static final int STATUS_NORMAL = 0;
    static final long PERIOD_MS = 60000;
    private static final String PREF_FILE = "fn_chenmi_online";

    final String userId;
    final String roleId;
    final String serverId;
    final String uploadKey;
    /**
     * Package-private with no use here, so whatever counts failures does so from the package.
     */
    int reportFailCount;

    private final Context context;
    private final IRealResultCallback gameCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long onlineTime;
    private long lastUpload;

    public ChenMiTask(Context context, String userId, String roleId, String serverId, String uploadKey,
                      IRealResultCallback gameCallback) {
        this.context = context.getApplicationContext();
        this.userId = userId;
        this.roleId = roleId;
        this.serverId = serverId;
        this.uploadKey = uploadKey;
        this.gameCallback = gameCallback;
        // Starts from the time saved under today's key for this user, role and server, or 0 when
        // there is none, such as on a new day.
        this.onlineTime = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                .getLong(prefKey(userId, roleId, serverId), 0);
    }

    public void start() {
        // Marks the base for the first run's elapsed seconds; elapsedRealtime is not affected by
        // clock changes.
        lastUpload = SystemClock.elapsedRealtime();
        request(0, new DailyOnlineCallback(this));
        // The first periodic upload follows one PERIOD_MS after the start-up report.
        handler.postDelayed(this, PERIOD_MS);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        long now = SystemClock.elapsedRealtime();
        // Whole seconds only: 61500 ms elapsed sends 61, and since lastUpload moves to now, the
        // 500 ms is not carried into the next period.
        long seconds = (now - lastUpload) / 1000;
        lastUpload = now;
        request(seconds, new ServerUploadCallback(this));
        // Rescheduling after each run keeps the task going until stop or a non-normal status
        // removes it.
        handler.postDelayed(this, PERIOD_MS);
    }

    /** Seconds played today, as the server last said. */
    public long getOnlineTime() {
        return onlineTime;
    }

    private void request(long seconds, final IRealResultCallback callback) {
        FNHttp.create()
                .url(FNLog2Manager.serverUrl(context) + "/realname/record_online_time")
                .addParam("userId", userId)
                .addParam("roleId", roleId)
                .addParam("serverId", serverId)
                .addParam("uploadKey", uploadKey)
                .addParam("time", String.valueOf(seconds))
                .onResponse(new FNHttpOnResponseListener() {
                    @Override
                    public void onResponse(FNHttpResponse response) {
                        // A success hands the raw response data to the callback under the request
                        // name "record_online_time"; a failure passes the data as text.
                        if (response.isOk()) {
                            callback.onSuccess(response.code, "ok", "record_online_time", response.data);
                        } else {
                            callback.onFail(response.code, String.valueOf(response.data));
                        }
                    }
                })
                .exec(context);
    }

    /**
     * The key is userId_roleId_serverId_yyyyMMdd in the device's current date, so each day starts
     * a new counter.
     */
    private static String prefKey(String userId, String roleId, String serverId) {
        return userId + "_" + roleId + "_" + serverId + "_"
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Arguments come in a different order than prefKey's (time before serverId), so callers must
     * match it.
     */
    void saveOnlineTime(String userId, String roleId, long time, String serverId) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit()
                .putLong(prefKey(userId, roleId, serverId), time).apply();
    }

    void refreshTime(long time) {
        onlineTime = time;
    }

    void handleStatus(int status, String uploadKey) {
        // A normal status changes nothing and the uploads go on.
        if (status == STATUS_NORMAL) {
            return;
        }
        RealNameLog.debug("chenMiTask", "status " + status + ", stop");
        // Removes the pending run before the game is told; the uploadKey is passed as the result
        // under "handle_status".
        stop();
        if (gameCallback != null) {
            gameCallback.onSuccess(status, "online time status", "handle_status", uploadKey);
        }
    }
}

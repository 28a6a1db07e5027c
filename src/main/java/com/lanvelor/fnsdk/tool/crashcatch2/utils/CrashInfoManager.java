/*
 * Each set method builds one HashMap and puts it into the caller's report map under a fixed key:
 * "baseInfo", "devInfo", "launch", "crash", "logcat", "sdklog", "lifecycle" or "gamelog". This
 * replaces any earlier section with that key. The singleton also keeps a rolling list of activity
 * lifecycle events. recordLifeCycle appends to it and setLifeCycle copies it, both synchronized on
 * the instance.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.utils;

import android.os.Build;

import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Fills the sections of a crash report, each a map under its own key.
 */
public class CrashInfoManager {
    private static final CrashInfoManager instance = new CrashInfoManager();
    /**
     * Set when the class is loaded, so runTime counts from the first use of this class rather than
     * from process start.
     */
    private static final long startTime = System.currentTimeMillis();

    private final LinkedList<String> lifeCycle = new LinkedList<>();

    public static CrashInfoManager getInstance() {
        return instance;
    }

    /** "baseInfo": who the app is, with the report's type, launch info and SDK log line. */
    public void setBaseInfo(Map<String, Map> map, String launchInfo, String sdkLog, String baseInfo) {
        Map<String, Object> m = new HashMap<>();
        m.put("pkg", ChannelEnv.pkg);
        m.put("appVer", ChannelEnv.appVer);
        m.put("sdkVer", ChannelEnv.sdkVer);
        m.put("did", ChannelEnv.initDeviceId);
        m.put("rid", ChannelEnv.rid);
        m.put("fnpid", ChannelEnv.fnpid);
        m.put("fngid", ChannelEnv.fngid);
        m.put("type", baseInfo);
        m.put("launchInfo", launchInfo);
        m.put("sdkLog", sdkLog);
        map.put("baseInfo", m);
    }

    public void setDevInfo(Map<String, Map> map) {
        Map<String, Object> m = new HashMap<>();
        m.put("brand", Build.BRAND);
        m.put("model", Build.MODEL);
        m.put("os", Build.VERSION.RELEASE);
        m.put("sdkInt", Build.VERSION.SDK_INT);
        m.put("screen", ChannelEnv.screen);
        map.put("devInfo", m);
    }

    public void setLaunch(Map<String, Map> map, boolean crashOnLaunch) {
        Map<String, Object> m = new HashMap<>();
        m.put("startTime", startTime);
        // For example, a startTime of 1000 and a current time of 4500 give a runTime of 3500.
        m.put("runTime", System.currentTimeMillis() - startTime);
        m.put("crashOnLaunch", crashOnLaunch);
        map.put("launch", m);
    }

    public void setCrash(Map<String, Map> map, String stack, String reason, String gameLog, String extra, int count) {
        Map<String, Object> m = new HashMap<>();
        m.put("stack", stack);
        m.put("reason", reason);
        m.put("gameLog", gameLog);
        m.put("extra", extra);
        m.put("count", count);
        // The time is taken when this section is built, not when the crash happened.
        m.put("time", System.currentTimeMillis());
        map.put("crash", m);
    }

    /** The last lines of logcat (all, errors, warnings; a count below 1 leaves that part out), each at most maxSize characters. */
    public void setLogcat(Map<String, Map> map, int allLines, int errorLines, int warnLines, long maxSize) {
        Map<String, Object> m = new HashMap<>();
        putLogcat(m, "all", allLines, "*:V", maxSize);
        putLogcat(m, "error", errorLines, "*:E", maxSize);
        putLogcat(m, "warn", warnLines, "*:W", maxSize);
        map.put("logcat", m);
    }

    private static void putLogcat(Map<String, Object> m, String key, int lines, String filter, long maxSize) {
        if (lines < 1) {
            return;
        }
        try {
            // "-d" dumps the buffer and exits instead of following it, and "-t" keeps only the
            // last given number of entries. The filter "*:E" keeps errors and above, "*:W"
            // warnings and above, and "*:V" everything.
            Process p = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", String.valueOf(lines), filter});
            String text = FNHttp.read(p.getInputStream());
            // Keeps the tail: with a maxSize of 1000 and 1500 characters of text, substring(500)
            // leaves the last 1000.
            m.put(key, text.length() > maxSize ? text.substring((int) (text.length() - maxSize)) : text);
        } catch (Exception e) {
            // A failed exec or read still puts the key, with an empty value.
            m.put(key, "");
        }
    }

    public void setSdklog(Map<String, Map> map) {
        Map<String, Object> m = new HashMap<>();
        m.put("lines", CrashLog.lines());
        map.put("sdklog", m);
    }

    public synchronized void recordLifeCycle(String event) {
        lifeCycle.add(System.currentTimeMillis() + " " + event);
        // Capped at 50 events, so the 51st add drops the oldest.
        if (lifeCycle.size() > 50) {
            lifeCycle.removeFirst();
        }
    }

    public synchronized void setLifeCycle(Map<String, Map> map) {
        Map<String, Object> m = new HashMap<>();
        // Copied under the lock so the report does not share the list that later events change.
        m.put("events", new LinkedList<>(lifeCycle));
        map.put("lifecycle", m);
    }

    /** The game keeps no log of its own here: the section stays empty. */
    public void setGamelog(Map<String, Map> map) {
        map.put("gamelog", new HashMap<String, Object>());
    }
}

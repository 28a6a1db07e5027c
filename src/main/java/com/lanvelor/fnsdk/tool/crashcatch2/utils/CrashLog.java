/*
 * Each line goes to LogUtil with a "crashcatch: " prefix and also, stamped with the current
 * millis, into a list capped at 50 that drops the oldest first. lines returns a copy for the
 * report.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.utils;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The crash catch's log; its last 50 lines go into each report.
 */
public class CrashLog {
    private static final LinkedList<String> lines = new LinkedList<>();

    public static synchronized void i(String msg) {
        LogUtil.i("crashcatch: " + msg);
        lines.add(System.currentTimeMillis() + " " + msg);
        if (lines.size() > 50) {
            lines.removeFirst();
        }
    }

    static synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }
}

package com.lanvelor.fnsdk.tool.crashcatch2;

/**
 * Crash-catch settings.
 */
public class FNToolConfig {

    /** When true, crash files go to the external files dir, where a tester can read them. */
    public static boolean isTest = false;
}

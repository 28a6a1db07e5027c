/*
 * Static, mutable settings for the plugin: version and plugin identifiers, ad unit ids that are
 * empty by default, and orientation and debug flags.
 */
package com.lanvelor.fnsdk.tool.csj_jh_adv;

public class FNToolConfig {

    public static String VERSION = "6.3.1.4";
    public static String fn_pluginId = "219";
    public static String fn_pluginTag = "csj_jh_adv";

    public static String appId = "";

    public static String videoId = "";
    public static String videoIdMap = "";

    public static String interstitialId = "";

    public static String bannerId = "";

    public static boolean isHorizontal = false;

    public static boolean isDebug = false;

}

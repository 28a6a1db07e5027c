/*
 * Holds the plugin's identifying settings as public static strings that other code reads directly.
 */
package com.lanvelor.fnsdk.tool.fk;

/**
 * None of the fields are final, so any code can reassign them at runtime.
 */
public class FNToolConfig {

    /**
     * 插件id
     */
    public static String fn_pluginId = "227";

    /**
     * 固定为fk
     */
    public static String fn_pluginTag = "fk";

    /**
     * 插件版本号
     */
    public static String VERSION = "1.0.1-" + "20221229";

}

/*
 * Process-wide static fields, with no synchronization, shared by the logging, init and request
 * code. Each starts as "", so readers may call isEmpty on it or concatenate it without null
 * checks. Writers set them during init, and readers such as fillCommonAll copy them into each
 * request.
 */
package com.lanvelor.fnsdk.core.log2;

/**
 * The channel and device environment that every log event carries; filled by FNCustomEventMgr.init
 * and FNLog2Manager.initStart.
 */
public class ChannelEnv {
    public static String fnpid = "";
    public static String fnptag = "";
    public static String fngid = "";
    public static String fngtag = "";
    public static String fnchannel = "";
    public static String pkg = "";
    public static String projectId = "";
    public static String buildTime = "";
    public static String cid = "";
    public static String oid = "";
    public static String aid = "";
    public static String rid = "";
    public static String appVer = "";
    public static String appName = "";
    public static String sdkVer = "";
    public static String osVer = "";
    public static String screen = "";
    public static String deviceName = "";
    public static String phoneBrand = "";
    /**
     * Stays empty until FNInfo.getDeviceId resolves it; until then fillCommonAll sends
     * initDeviceId as "did".
     */
    public static String deviceId = "";
    public static String initDeviceId = "";
    public static String networkName = "";
    public static String operatorName = "";
    public static String mnqTag = "";
    public static String tlogGameTag = "";
    public static String tlogGamePlat = "";
}

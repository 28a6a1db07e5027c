package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.log2.ChannelEnv;

/**
 * The common fields that every FN log and request carries, read from ChannelEnv.
 */
public class SsjjFNLogManager {
    private static final SsjjFNLogManager instance = new SsjjFNLogManager();

    /** Platform and game ids; set by FNSDK.init from the manifest values. */
    public static String fnPlatId = "";
    public static String fnGameId = "";

    public static SsjjFNLogManager getInstance() {
        return instance;
    }

    public String getAppVersion() {
        return ChannelEnv.appVer;
    }

    public String getSDKVersion() {
        return ChannelEnv.sdkVer;
    }

    public String getScreen() {
        return ChannelEnv.screen;
    }

    /** Mobile network operator. */
    public String getMno() {
        return ChannelEnv.operatorName;
    }

    /** Network type: wifi, mobile or none. */
    public String getNm() {
        return ChannelEnv.networkName;
    }

    /** "host:port" of the HTTP proxy in use, or "". */
    public String getWifiProxy() {
        // These are the JVM proxy properties. A host with no port set gives "host:".
        String host = System.getProperty("http.proxyHost");
        return host == null || host.isEmpty() ? "" : host + ":" + System.getProperty("http.proxyPort", "");
    }

    /**
     * Every request that adds these fields lists them in this order.
     */
    public SsjjFNParams fillCommonAll() {
        SsjjFNParams p = new SsjjFNParams();
        // Until FNInfo.getDeviceId fills deviceId, did falls back to initDeviceId.
        p.put("did", ChannelEnv.deviceId.isEmpty() ? ChannelEnv.initDeviceId : ChannelEnv.deviceId);
        p.put("rid", ChannelEnv.rid);
        p.put("fnpid", ChannelEnv.fnpid);
        p.put("fngid", ChannelEnv.fngid);
        p.put("fnchannel", ChannelEnv.fnchannel);
        p.put("pkg", ChannelEnv.pkg);
        p.put("appVer", ChannelEnv.appVer);
        p.put("sdkVer", ChannelEnv.sdkVer);
        p.put("osVer", ChannelEnv.osVer);
        p.put("device", ChannelEnv.deviceName);
        p.put("brand", ChannelEnv.phoneBrand);
        p.put("screen", ChannelEnv.screen);
        p.put("mno", ChannelEnv.operatorName);
        p.put("nm", ChannelEnv.networkName);
        return p;
    }
}

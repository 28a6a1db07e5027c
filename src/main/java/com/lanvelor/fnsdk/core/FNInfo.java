package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;

public class FNInfo {

    /** The device id: the random one that FNCustomEventMgr keeps in shared preferences. */
    public static String getDeviceId(Context context) {
        // The first non-empty id is cached in ChannelEnv.deviceId and returned from then on.
        if (TextUtils.isEmpty(ChannelEnv.deviceId)) {
            ChannelEnv.deviceId = FNCustomEventMgr.getInstance().getRandDid(context);
        }
        return ChannelEnv.deviceId;
    }

    public static String getFNChannel() {
        return ChannelEnv.fnchannel;
    }

    /** Logs the environment that the events sent before FNSDK's init carry. */
    public static void initBeforeFnInit() {
        // initDeviceId, not deviceId, is logged: that is the id fillCommonAll falls back to while
        // deviceId is empty.
        LogUtil.i("before init: rid:" + ChannelEnv.rid + "|did:" + ChannelEnv.initDeviceId
                + "|fnpid:" + ChannelEnv.fnpid + "|fngid:" + ChannelEnv.fngid);
    }
}

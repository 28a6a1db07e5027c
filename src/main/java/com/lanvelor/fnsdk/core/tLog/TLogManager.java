/*
 * A singleton for the tlog channel whose init only writes ChannelEnv's game tag and platform to
 * the log, so those fields must be set before init for the line to show them.
 */
package com.lanvelor.fnsdk.core.tLog;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;

/**
 * The tlog channel; its game tags live in ChannelEnv.
 */
public class TLogManager {
    private static final TLogManager instance = new TLogManager();

    public static TLogManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        LogUtil.i("tlog init, gameTag:" + ChannelEnv.tlogGameTag + ", gamePlat:" + ChannelEnv.tlogGamePlat);
    }
}

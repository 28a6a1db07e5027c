package com.lanvelor.fnsdk.lib.sdk;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;

/**
 * FNSDK's entry point: init keeps the game's activity and starts the launch-event manager.
 */
public class FNSDK {
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    /** Answers 1 when done, 0 when the param holds no "activity". */
    public static void init(FNParam param, FNBack back) {
        Object act = param == null ? null : param.getObj("activity");
        if (!(act instanceof Activity)) {
            back.onBack(0, "activity is null", new FNParam());
            return;
        }
        activity = (Activity) act;
        FNCustomEventMgr events = FNCustomEventMgr.getInstance();
        events.init(activity);
        events.logEvent(CustomEventName.SDK_INIT_START);
        SsjjFNLogManager.fnPlatId = ChannelEnv.fnpid;
        SsjjFNLogManager.fnGameId = ChannelEnv.fngid;
        events.logEvent(CustomEventName.SDK_INIT_SUCC);
        back.onBack(1, "init success", new FNParam());
    }
}

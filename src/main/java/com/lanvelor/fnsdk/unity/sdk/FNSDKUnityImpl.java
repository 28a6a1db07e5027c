package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

/**
 * FNSDK for game engines: calls come in with JSON parameters, and every answer goes back to the
 * engine as the JSON of FNSDK.toCallbackJson through the invoker the engine's adapter sets.
 */
public class FNSDKUnityImpl {
    private static final FNSDKUnityImpl instance = new FNSDKUnityImpl();

    /** Hands an answer's JSON to the engine. */
    public interface Invoker {
        void invoke(String json);
    }

    /**
     * While unset, answers reach only init's own back, and invoke's answers are dropped.
     */
    private Invoker invoker;

    public static FNSDKUnityImpl getInstance() {
        return instance;
    }

    public void setInvoker(Invoker invoker) {
        this.invoker = invoker;
    }

    /**
     * The caller's back runs first, then the engine gets the JSON.
     */
    public void init(FNParam param, FNBack back) {
        FNSDK.init(param, toEngine("init", back));
    }

    /** Answers come through the invoker; the call itself returns "". */
    public String invoke(String api, String paramString) {
        // Returns at once; the answer may arrive later through the invoker.
        FNSDK.invoke(api, new FNParam(paramString), toEngine(api, null));
        return "";
    }

    public boolean isSupport(String api) {
        return FNSDK.isSupport(api);
    }

    /**
     * A null back means only the engine is told.
     */
    private FNBack toEngine(final String api, final FNBack back) {
        return new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                if (back != null) {
                    back.onBack(code, msg, param);
                }
                if (invoker != null) {
                    invoker.invoke(FNSDK.toCallbackJson(api, code, msg, param));
                }
            }
        };
    }
}

package com.lanvelor.fnsdk.cocos.sdk;

import com.lanvelor.fnsdk.unity.sdk.FNSDKUnityImpl;

/**
 * Hands FNSDK's answers to the Cocos game.
 */
class FNCocosInvoker implements FNSDKUnityImpl.Invoker {

    @Override
    public void invoke(String json) {
        FNSDKCocos.callCocos(json);
    }
}

/*
 * Runs on the Cocos game thread and hands a callback payload to JavaScript by evaluating
 * onCallbackFNSDK(payload) through a reflectively found evalString, cached in FNSDKCocos.mRunJS.
 */
package com.lanvelor.fnsdk.cocos.sdk;

import com.lanvelor.fnsdk.core.LogUtil;

final class JsCallbackTask implements Runnable {
    final String script;
    JsCallbackTask(String script){
        this.script = script;
    }

    @Override
    public void run() {
        if(FNSDKCocos.mRunJS == null) {
            try{
                Class<?> clazz = Class.forName("com.cocos.lib.CocosJavascriptJavaBridge");
                FNSDKCocos.mRunJS = clazz.getMethod("evalString", String.class);
            }catch (Exception e){
                LogUtil.e("get call cocos method fail");
                e.printStackTrace();
            }
        }

        if(FNSDKCocos.mRunJS != null) {
            try{
                // The payload is spliced in unquoted, so it must already be a valid JS expression
                // such as a JSON object; a null payload produces onCallbackFNSDK().
                String js = "onCallbackFNSDK(" + (script == null ? "" : script) + ")";
                FNSDKCocos.mRunJS.invoke(null, js);
            }catch (Exception e){
                LogUtil.e("call to cocos js exception");
                e.printStackTrace();
            }
        }
    }
}

/*
 * Bridges the SDK to a Cocos game. Calls from the game are forwarded to the shared FNSDKUnityImpl
 * singleton, and callCocos returns results by scheduling a JsCallbackTask on the Cocos game
 * thread. Cocos classes are reached only by reflection, and the methods found are cached in static
 * fields; mRunJS is shared with JsCallbackTask.
 */
package com.lanvelor.fnsdk.cocos.sdk;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.unity.sdk.FNSDKUnityImpl;

import java.lang.reflect.Method;

/**
 * SDK的Cocos适配器
 *
 */
public class FNSDKCocos {
	/**
	 * Cached Cocos evalString method, filled lazily by JsCallbackTask.run on the game thread.
	 */
	static Method mRunJS;
	private static Method mRunOnGameThread;

	protected static void callCocos(String jsonString) {

		Runnable r = new JsCallbackTask(jsonString);

		// The lookup is retried on each call until it succeeds; while the Cocos class is absent,
		// the callback is logged and dropped.
		if(mRunOnGameThread == null) {
			try{
				Class<?> clazz = Class.forName("com.cocos.lib.CocosHelper");
				mRunOnGameThread = clazz.getMethod("runOnGameThread", Runnable.class);
			}catch (Exception e){
				LogUtil.e("get call cocos method mRunOnGameThread fail");
				e.printStackTrace();
			}
		}

		if(mRunOnGameThread != null) {
			try{
				mRunOnGameThread.invoke(null, r);
			}catch (Exception e){
				LogUtil.e("mRunOnGameThread call to cocos js exception");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 初始化SDK
	 * @param param 初始化的参数
	 * @param back 初始化的回调
	 */
	public static void init(FNParam param, FNBack back) {
		FNSDKUnityImpl.getInstance().setInvoker(new FNCocosInvoker());
		FNSDKUnityImpl.getInstance().init(param,back);
	}

	/**
	 * 调用SDK接口
	 * @param paramString 参数
	 */
	public static String invoke(String paramString) {
		FNParam param = new FNParam(paramString);
		// The API name is read from the "_api_" field of the parameter string itself; a missing
		// field gives "", and the full string is still passed on.
		String key = param.get("_api_", "");
		return FNSDKUnityImpl.getInstance().invoke(key,paramString);
	}
	
	/**
	 * 调用SDK接口
	 * @param api 接口的名称
	 * @param paramString 参数
	 */
	public static String invoke(String api,String paramString) {
		return FNSDKUnityImpl.getInstance().invoke(api,paramString);
	}
	
	/**
	 * 是否支持某个接口
	 * @param api 接口的名称
	 */
	public static boolean isSupport(String api) {
		return FNSDKUnityImpl.getInstance().isSupport(api);
	}
}

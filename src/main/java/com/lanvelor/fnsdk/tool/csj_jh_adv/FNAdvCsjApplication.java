/*
 * Application subclass that, right after the base context is attached, tries to install support
 * MultiDex through reflection. It logs whether the install succeeded.
 */
package com.lanvelor.fnsdk.tool.csj_jh_adv;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.RefUtil;
import com.lanvelor.fnsdk.tool.crashcatch2.FNCrashCatchApplication;

public class FNAdvCsjApplication extends FNCrashCatchApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs after super.attachBaseContext so the base context is set before the install uses
        // this.
        installMultiDex();
    }

    private void installMultiDex() {
        boolean hasMultiDex = false;
        try {
            // Looking the class up by name means an app without MultiDex only logs a failure and
            // still loads.
            Class cls = Class.forName("android.support.multidex.MultiDex");
            RefUtil.invokeStatic(cls, "install", new Class[]{Context.class}, new Object[]{this});
            hasMultiDex = true;
        } catch (Throwable t) {
        }
        if (hasMultiDex) LogUtil.i("MultiDex install");
        else LogUtil.i("MultiDex install fail");
    }
}

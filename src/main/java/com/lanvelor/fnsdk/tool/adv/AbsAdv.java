package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * An ad adapter that FNSDK drives: the "fnadv_" functions reach these methods, the rest invokeExt.
 */
public abstract class AbsAdv {
    /**
     * Set once by the constructor; getName returns it as given, null included.
     */
    private final String name;

    public AbsAdv(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void init(Activity activity);

    public abstract void showVideoAD(Activity activity, SsjjFNParams params, SsjjFNListener listener);

    /**
     * Readiness is reported only through the listener, since the method returns nothing.
     */
    public abstract void hasLoadedVideo(Activity activity, SsjjFNParams params, SsjjFNListener listener);

    public abstract void showBannerAD(Activity activity, SsjjFNParams params, SsjjFNListener listener);

    public abstract void closeBannerAD(Activity activity, SsjjFNParams params, SsjjFNListener listener);

    public abstract void showInterstitialAD(Activity activity, SsjjFNParams params, SsjjFNListener listener);

    /** False when method is not one the adapter handles. */
    public abstract boolean invokeExt(Activity activity, String method, SsjjFNParams params, SsjjFNListener listener);

    public abstract void release();
}

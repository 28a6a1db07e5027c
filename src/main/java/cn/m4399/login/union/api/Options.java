/*
 * Holds the SDK's setup: the application context and a debug switch, which the setter returns this
 * for so calls can be chained.
 */
package cn.m4399.login.union.api;

import android.content.Context;

/**
 * How the game sets the SDK up.
 */
public class Options {
    private final Context appContext;
    private boolean debuggable;

    public Options(Context context) {
        // Keeps only the application context, so an activity passed in is not held for the SDK's
        // lifetime.
        this.appContext = context.getApplicationContext();
    }

    public Options setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }

    public Context appContext() {
        return appContext;
    }

    public boolean debuggable() {
        return debuggable;
    }
}

package android.support.multidex;

import android.content.Context;

/** Test double of the support library's MultiDex, so that the app's start finds it packaged. */
public final class MultiDex {
    /**
     * Does nothing, so starting the app under Robolectric finds the class without loading any
     * extra dex.
     */
    public static void install(Context context) {
    }
}

/*
 * Caches the display size and density in static fields so other classes can convert dp to pixels
 * without holding a Context.
 */
package com.welvaren.net.ui;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {
    @SuppressWarnings("unused")
    private static final String TAG = DisplayUtil.class.getSimpleName();

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int densityDpi = 1;
    public static float density = 1.0f;

    private static Context appContext = null;

    /**
     * Rounds to the nearest pixel: at density 1.5, 5dp gives 7.5 + 0.5 = 8.
     */
    public static int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }

    @SuppressWarnings("deprecation")
    public static void init(Context context) {
        // A null context keeps the defaults, so dp2px then treats density as 1.0.
        if (null == context) {
            return;
        }

        appContext = context;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        density = dm.density;
    }
}

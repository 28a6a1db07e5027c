/*
 * Reports the display size in pixels from the app's resources; for example, a 1080 by 2340 screen
 * gives "1080*2340".
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class PhoneUtils {

    /** The screen as "width*height" in pixels. */
    public static String getPhonePixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}

/*
 * Reads app and device facts for the log fields. The readers give "" instead of throwing or
 * returning null, except getPkgName, which passes the package name through.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.os.Build;

public class ApkUtil {

    /** versionName of the app, or "" when it can't be read. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        try {
            // String.valueOf turns the CharSequence label into text; if the package manager fails,
            // the result is "".
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getPkgName(Context context) {
        return context.getPackageName();
    }
}

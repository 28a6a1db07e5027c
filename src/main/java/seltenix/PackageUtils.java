/*
 * Reads the host app's package name and PackageInfo through the context that LoginSdk holds.
 */
package seltenix;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    private static String packageName;

    public static PackageInfo getPackageInfo() {
        return getPackageInfo(LoginSdk.getContext().getPackageName());
    }

    public static String getPackageName() {
        // Caches the name on the first call, so LoginSdk's context is only needed that once.
        return packageName == null ? (packageName = LoginSdk.getContext().getPackageName()) : packageName;
    }

    /**
     * Get package info of {@code packageName}.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        // A package that is not installed yields null after a logged warning, rather than an
        // exception.
        try {
            return LoginSdk.getContext().getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("Package '%s' not found, %s", packageName, e.getMessage());
            return null;
        }
    }
}

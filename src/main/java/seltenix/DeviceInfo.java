/*
 * Holds the device model, Android release and API level, read from Build once at class
 * initialisation.
 */
package seltenix;

import android.os.Build;

public class DeviceInfo {
    public static final String model = Build.MODEL;
    public static final String osVersion = Build.VERSION.RELEASE;
    public static final int apiLevel = Build.VERSION.SDK_INT;
}

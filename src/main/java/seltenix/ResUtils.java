package seltenix;

/**
 * The SDK's resources and the screen, through the SDK's context.
 */
public class ResUtils {

    public static String getString(int resId) {
        return LoginSdk.getContext().getString(resId);
    }

    public static String string(int resId) {
        return getString(resId);
    }

    public static String getFormatted(int resId, Object... args) {
        return LoginSdk.getContext().getString(resId, args);
    }

    public static int getScreenWidth() {
        return LoginSdk.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return LoginSdk.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}

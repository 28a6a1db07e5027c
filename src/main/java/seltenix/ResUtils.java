package seltenix;

import android.content.Context;

/**
 * The SDK's resources and the screen, through the SDK's context.
 */
public class ResUtils {

    /** The SDK's context or, before anything has given it one, the process's application. */
    private static Context context() {
        if (LoginSdk.getContext() != null) {
            return LoginSdk.getContext();
        }
        try {
            // This fallback is used only when LoginSdk has no context yet. Any reflection failure
            // becomes an IllegalStateException.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no context", e);
        }
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static String string(int resId) {
        return getString(resId);
    }

    public static String getFormatted(int resId, Object... args) {
        // The args fill the string resource's format placeholders.
        return context().getString(resId, args);
    }

    public static int getScreenWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context().getResources().getDisplayMetrics().heightPixels;
    }
}

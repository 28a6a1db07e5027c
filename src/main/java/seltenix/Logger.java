/*
 * Static wrappers over android.util.Log that run String.format only when arguments are given, so a
 * message holding a literal % logs as is when passed alone. notice and record log at info level
 * just like info. log joins an action and an extra with ": " and does no formatting.
 */
package seltenix;

import android.util.Log;

/**
 * The SDK's log, under the tag "OneKeyLogin"; messages are String.format patterns.
 */
public class Logger {
    private static final String TAG = "OneKeyLogin";

    private static String format(String format, Object... args) {
        // With arguments, the pattern must match them, or String.format throws to the caller.
        return args.length == 0 ? format : String.format(format, args);
    }

    public static void verbose(String format, Object... args) {
        Log.v(TAG, format(format, args));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void notice(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    /** Steps of the login flow worth keeping in a report. */
    public static void record(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void log(String action, String extra) {
        Log.i(TAG, action + ": " + extra);
    }
}

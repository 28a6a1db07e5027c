package seltenix;

import android.content.Context;

/**
 * Makes the SDK's folder, where crash files are kept.
 */
public class CacheInit {

    public static void init(Context context) {
        // Reads LoginSdk's options, so they must be built before this is called.
        Logger.info("main dir: %s", LoginSdk.getOptions().getMainDir());
    }
}

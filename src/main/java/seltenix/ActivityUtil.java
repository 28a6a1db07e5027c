/*
 * One check before touching an activity; null is tested first, so null returns false without a
 * call.
 */
package seltenix;

import android.app.Activity;

public class ActivityUtil {

    /** Neither null, finishing nor destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}

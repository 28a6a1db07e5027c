package seltenix;

import cn.m4399.login.union.support.AlResult;

/**
 * The outcome of an SDK step.
 */
public interface ResultCallback<T> {
    /**
     * Called with the outcome of an SDK step, whether it worked or failed.
     */
    void onResult(AlResult<T> result);
}

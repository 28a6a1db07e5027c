package cn.m4399.login.union.api;

/**
 * The answer of init, pre-login and the like: code 0 is success.
 */
public interface OnResultListener {
    /**
     * code is a long, so the int codes of AlResult widen without loss.
     */
    void onResult(long code, String message);
}

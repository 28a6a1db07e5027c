package com.lanvelor.fn.common.realname;

/**
 * The answer of a real-name request; ChenMiTask also hands the game a status other than the normal
 * one through it.
 */
public interface IRealResultCallback {
    /**
     * From ChenMiTask, msg is the failed answer's data as text.
     */
    void onFail(int code, String msg);

    /** req names the request (or "handle_status"), result is what it gave. */
    void onSuccess(int code, String msg, String req, Object result);
}

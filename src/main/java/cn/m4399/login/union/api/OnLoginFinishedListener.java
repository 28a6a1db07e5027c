package cn.m4399.login.union.api;

/**
 * The end of a login: code 0 with the user, else the reason (80200 back, 80201 other login way).
 */
public interface OnLoginFinishedListener {
    /**
     * code is a long; UnicomLogin's own endings pass 80200 and 80201.
     */
    void onLoginFinished(long code, String message, User user);
}

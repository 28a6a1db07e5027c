package com.welvaren.net.ui;

/**
 * Receives the clicks on ForceUpdateDialog's buttons.
 */
public interface UpdateCallback {
    /** "重新加载" was clicked. */
    void onReload();

    /** The second button was clicked; its label ("退出设置", "授权网络", "退出游戏") follows state and errorCode. */
    void onRelogin(int state, int errorCode);

    /** The support icon was clicked; extraInfo is what setExtraInfo stored. */
    void onSupport(String extraInfo);
}

package com.welvaren.net.ui;

import android.view.View;

/**
 * Tells the owner's UpdateCallback which button was clicked; a click within 500 ms of the last one
 * is ignored.
 */
class ClickListener implements View.OnClickListener {

    final ForceUpdateDialog owner;

    ClickListener(ForceUpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // lastTime is shared by all buttons, so a click on another button within 500 ms is also
        // ignored.
        if (now - owner.lastTime < 500) {
            return;
        }
        // Updated before the callback check, so a click with no callback still starts the 500 ms
        // window.
        owner.lastTime = now;
        UpdateCallback cb = owner.callback;
        if (cb == null) {
            return;
        }
        // Clicks from any other view are ignored.
        if (v == owner.reloadButton) {
            cb.onReload();
        } else if (v == owner.reloginButton) {
            cb.onRelogin(owner.state, owner.errorCode);
        } else if (v == owner.supportButton) {
            cb.onSupport(owner.extraInfo);
        }
    }
}

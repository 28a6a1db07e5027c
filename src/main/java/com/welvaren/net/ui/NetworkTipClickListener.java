package com.welvaren.net.ui;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Opens the system's network settings when the tip under the error title is clicked.
 */
class NetworkTipClickListener implements View.OnClickListener {

    final Context ctx;

    NetworkTipClickListener(ForceUpdateDialog owner, Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            // Needed because ctx may not be an Activity, and starting an activity from such a
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

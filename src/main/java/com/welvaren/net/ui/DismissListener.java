package com.welvaren.net.ui;

import android.content.DialogInterface;

/**
 * Stops the owner's retry countdown however the dialog is dismissed.
 */
class DismissListener implements DialogInterface.OnDismissListener {

    final ForceUpdateDialog owner;

    DismissListener(ForceUpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal of the dialog goes through the owner's dismiss, so the countdown is
        // stopped in one place.
        owner.dismiss();
    }
}

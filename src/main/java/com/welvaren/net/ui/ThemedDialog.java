package com.welvaren.net.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * The Dialog that ForceUpdateDialog draws into.
 */
class ThemedDialog extends Dialog {

    /**
     * The theme is a style resource id, passed to Dialog as given.
     */
    ThemedDialog(ForceUpdateDialog owner, Context ctx, int theme) {
        super(ctx, theme);
    }
}

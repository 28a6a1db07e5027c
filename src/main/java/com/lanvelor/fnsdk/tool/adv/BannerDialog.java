/*
 * A frameless, see-through dialog that wraps an empty FrameLayout for a banner view to be added
 * to. Its window position and size are changed by reading getAttributes, editing the fields, and
 * passing the object back through setDialogAttributes.
 */
package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A window without frame for a banner ad; touches outside it still reach the game.
 */
public class BannerDialog extends Dialog {
    private final FrameLayout view;

    public BannerDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = new FrameLayout(activity);
        setContentView(view);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // Clearing FLAG_DIM_BEHIND keeps the game behind the banner at full brightness instead of
        // darkened.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Returns the window's own attribute object; edits to it take effect only once it is passed to
     * setDialogAttributes.
     */
    public WindowManager.LayoutParams getAttributes() {
        return getWindow().getAttributes();
    }

    public void setDialogAttributes(WindowManager.LayoutParams lp) {
        getWindow().setAttributes(lp);
    }

    /** The view the banner goes into. */
    public FrameLayout getView() {
        return view;
    }
}

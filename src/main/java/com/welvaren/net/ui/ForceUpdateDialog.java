/*
 * Builds in code a full-screen dialog that cannot be cancelled by the user, holding two stacked
 * white cards: a loading card with a spinning image and percentage, and an error card with a
 * title, a tip, up to two buttons and a support icon. The constructor creates the window first and
 * then the view tree, and keeps the widgets that later calls change. show switches to the loading
 * card and setProgress updates its percentage. showError switches to the error card and picks
 * button labels and visibility from state and errorCode, possibly starting a RetryCountDownTimer
 * that relabels the reload button each second. cancelCountDown, run from showError and dismiss,
 * drops any stored timer before another can start.
 */
package com.welvaren.net.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.net.ErrorCode;

public class ForceUpdateDialog {
    /**
     * Sizes in dp, converted through DisplayUtil.dp2px; dialogWidth fixes the centered card width,
     * e.g. 289dp at density 2.0 is 578px. Being static, a change affects every dialog built
     * afterwards.
     */
    public static int dialogWidth = 289;
    public static int dialogHeight = 153;

    public static int defaultMargin = 50;
    public static int iconBaseSize = 14;
    /**
     * Side padding of the error card and, minus 8, the support icon's top margin; read only while
     * buildLayout runs, so changing it after construction has no effect.
     */
    public int paddingDp = 20;

    private String message ;
    private Dialog dialog;
    private RelativeLayout loadingPanel ;
    private ImageButton loadingIcon ;
    private TextView progressText ;
    private TextView tipView ;
    private TextView titleView ;
    private RelativeLayout errorPanel ;
    /**
     * Package-visible so RetryCountDownTimer can relabel and re-enable this button.
     */
    TextView reloadButton ;
    TextView reloginButton ;
    ImageButton supportButton ;

    /**
     * Set by showError: 1 and 2 select button layouts, and any other value leaves the buttons as
     * the previous call left them.
     */
    int state = 2 ;
    int errorCode ;
    /**
     * Assigned when a RETRY_LATER countdown starts and nulled only by cancelCountDown, so it can
     * still point at a timer that has finished.
     */
    private CountDownTimer countDownTimer ;

    String extraInfo ;

    long lastTime = 0 ;
    UpdateCallback callback ;

    /**
     * With a null context nothing is built and dialog stays null, which show and dismiss check.
     * createDialog must run before buildLayout because buildLayout sets the dialog's content view.
     */
    public ForceUpdateDialog(Context ctx, UpdateCallback cb) {
        if(ctx == null) {
            return;
        }
        callback = cb ;
        dialog = createDialog(ctx);
        buildLayout(ctx);
    }

    private void buildLayout(Context ctx) {
        int padding ;
        RelativeLayout.LayoutParams rp ;

        // Re-reads the metrics so every dp2px below uses this context's density.
        DisplayUtil.init(ctx);
        final FrameLayout root = new FrameLayout(ctx);
        // The root fills the full-screen window from createDialog, and the container is centered
        // in it at dialogWidth with a height driven by its content.
        dialog.setContentView(root);

        final RelativeLayout container = new RelativeLayout(ctx);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER ;
        lp.width = DisplayUtil.dp2px(dialogWidth);

        container.setLayoutParams(lp);
        root.addView(container);

        // Error card: white with 5dp corners and 20dp side padding. Both cards go into the same
        // container with no placement rules, so setLoading decides which one is seen by hiding the
        // other.
        final RelativeLayout errorPanel = new RelativeLayout(ctx); {
            lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            float radius = DisplayUtil.dp2px(5) ;
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xffffffff, 0xffffffff});
            gd.setCornerRadius(radius);
            errorPanel.setBackgroundDrawable(gd);
            errorPanel.setLayoutParams(lp);
            container.addView(errorPanel);
            this.errorPanel = errorPanel ;
            padding = DisplayUtil.dp2px(this.paddingDp) ;
            errorPanel.setPadding(padding, 0, padding, 0);

            final RelativeLayout header = new RelativeLayout(ctx); {
                rp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // Ids let siblings use BELOW rules; the tip is placed under this header by this
                // id.
                header.setId(0x5019002);
                errorPanel.addView(header, rp);

                final ImageButton support = new ImageButton(ctx); {
                    padding = 8 ;
                    support.setPadding(DisplayUtil.dp2px(padding),
                            DisplayUtil.dp2px(padding), DisplayUtil.dp2px(padding),
                            DisplayUtil.dp2px(padding));
                    rp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The icon box is iconBaseSize + 16 = 30dp square, and 8dp padding on each
                    // side leaves 14dp, iconBaseSize, for the image. The negative right margin
                    // pulls it 8dp into the card's right padding, and the top margin is paddingDp
                    // - 8 = 12dp.
                    rp.width = DisplayUtil.dp2px(iconBaseSize + 16);
                    rp.height = DisplayUtil.dp2px(iconBaseSize + 16);
                    rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rp.topMargin = DisplayUtil.dp2px(paddingDp - 8);
                    rp.rightMargin =  DisplayUtil.dp2px(-8);
                    support.setLayoutParams(rp);
                    support.setBackgroundDrawable(null);
                    // Looked up by name in the context's package rather than through a generated
                    // id; getIdentifier returns 0 when no drawable has this name.
                    int resId = ctx.getResources().getIdentifier("ssjj_force_update_kefu_bg", "drawable",
                            ctx.getPackageName());
                    support.setImageResource(resId);
                    support.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    support.setOnClickListener(clickListener);
                    supportButton = support ;
                    header.addView(support);
                }

                final TextView text = new TextView(ctx);
                text.setText("");
                rp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rp.topMargin = DisplayUtil.dp2px(25);
                text.setLayoutParams(rp);
                text.getPaint().setFakeBoldText(true);
                // Sizes are passed as pixels already converted from dp, so the user's font-scale
                // setting does not enlarge them.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dp2px(14));
                text.setTextColor(0xFF393D40);
                text.setText("加载失败");
                header.addView(text);
                this.titleView = text ;
            }

            final TextView tips = new TextView(ctx) ;
            rp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The tip sits 15dp under the header and keeps 20dp above the button row.
            rp.addRule(RelativeLayout.BELOW, header.getId());
            rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rp.bottomMargin = DisplayUtil.dp2px(20);
            rp.topMargin = DisplayUtil.dp2px(15);

            tips.setLayoutParams(rp);
            tips.setGravity(Gravity.CENTER_VERTICAL);
            tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dp2px(12));
            tips.setTextColor(0xFFBFBFBF);
            tips.setText("当前网络未链接，请检查您的网络配置");
            tips.setId(0x5019001);
            errorPanel.addView(tips);
            this.tipView = tips ;
            tips.setOnClickListener(new NetworkTipClickListener(this, ctx));

            final LinearLayout buttonLayout = new LinearLayout(ctx); {
                buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
                rp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Positioned under the tip through the tip's id.
                rp.addRule(RelativeLayout.BELOW, tips.getId());
                rp.bottomMargin = DisplayUtil.dp2px(24);
                errorPanel.addView(buttonLayout, rp);

                // Corner radius of 18dp is half the 36dp button height, which gives both buttons
                // fully rounded ends.
                radius = DisplayUtil.dp2px(18) ;
                final GradientDrawable rb = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{0xffe0b684, 0xfffeeca0});
                rb.setCornerRadius(radius);

                {
                    final TextView reload = new TextView(ctx);
                    reload.setBackgroundDrawable(rb);
                    reload.setText("重新加载");
                    reload.setGravity(Gravity.CENTER);
                    reload.setTextColor(0xffffffff);
                    reload.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dp2px(12));
                    reload.setOnClickListener(clickListener);
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    llp.rightMargin = DisplayUtil.dp2px(9);
                    llp.height = DisplayUtil.dp2px(36);
                    llp.width = 0 ;
                    // Width 0 with weight 1 on both buttons splits the row evenly, and the 9dp
                    // right margin on reload is the gap. When showError hides one button, the
                    // other takes the whole row.
                    llp.weight = 1 ;
                    buttonLayout.addView(reload, llp);
                    reloadButton = reload ;
                    reload.setOnClickListener(clickListener);
                }

                radius = DisplayUtil.dp2px(18) ;
                final GradientDrawable rb2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{0xffffffff, 0xffffffff});
                rb2.setCornerRadius(radius);
                // Outline style: white fill with a 1dp stroke in the same colour as the reload
                // gradient's start.
                rb2.setStroke(DisplayUtil.dp2px(1), 0xffe0b684);
                {
                    final TextView relogin = new TextView(ctx);
                    relogin.setText("重新登录");
                    relogin.setBackgroundDrawable(rb2);
                    relogin.setGravity(Gravity.CENTER);
                    relogin.setTextColor(0xffe0b684);
                    relogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dp2px(12));
                    relogin.setOnClickListener(clickListener);

                    LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    llp2.height = DisplayUtil.dp2px(36);
                    llp2.width = 0 ;
                    llp2.weight = 1 ;
                    buttonLayout.addView(relogin, llp2);
                    this.reloginButton = relogin ;
                    relogin.setOnClickListener(clickListener);
                }

            }
        }

        // Same rounded white card as the error card. It starts hidden, so a freshly built dialog
        // shows the error card until show or showError picks one.
        final RelativeLayout loadingPanel = new RelativeLayout(ctx); {
            rp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            loadingPanel.setLayoutParams(rp);
            float radius = DisplayUtil.dp2px(5);
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xffffffff, 0xffffffff});
            gd.setCornerRadius(radius);
            loadingPanel.setBackgroundDrawable(gd);
            container.addView(loadingPanel);
            this.loadingPanel = loadingPanel ;

            final RelativeLayout container2 = new RelativeLayout(ctx);
            rp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // A 110dp square that holds the spinning image with the percentage centered over it;
            // setLoading rotates only the image, so the text stays still.
            rp.width = DisplayUtil.dp2px(110);
            rp.height = DisplayUtil.dp2px(110);

            rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rp.topMargin = DisplayUtil.dp2px(50);
            rp.bottomMargin = DisplayUtil.dp2px(15);
            // Id used by the loading tip's BELOW rule.
            container2.setId(0x5019003);
            loadingPanel.addView(container2, rp);

            final ImageButton image = new ImageButton(ctx); {
                int resId = ctx.getResources().getIdentifier("ssjj_force_update_loading_bg", "drawable",
                        ctx.getPackageName());
                image.setImageResource(resId);
                image.setPadding(DisplayUtil.dp2px(12),
                        DisplayUtil.dp2px(12), DisplayUtil.dp2px(12),
                        DisplayUtil.dp2px(12));
                rp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                image.setLayoutParams(rp);
                image.setBackgroundDrawable(null);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container2.addView(image);
                this.loadingIcon = image ;
            }

            final TextView progress = new TextView(ctx); {
                rp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rp.addRule(RelativeLayout.CENTER_IN_PARENT);
                progress.setText("0%");
                progress.setLayoutParams(rp);
                progress.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dp2px(13));
                progress.setTextColor(Color.GRAY);
                container2.addView(progress);
                this.progressText = progress ;
            }

            final TextView loadingTip = new TextView(ctx);
            {
                rp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rp.addRule(RelativeLayout.BELOW, container2.getId());
                rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rp.bottomMargin = DisplayUtil.dp2px(50);

                loadingTip.setLayoutParams(rp);
                loadingTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dp2px(15));
                loadingTip.setTextColor(0xff000000);
                // The custom font is optional: if the asset cannot be loaded, the exception is
                // printed and the default typeface stays.
                try {
                    Typeface face= Typeface.createFromAsset(ctx.getAssets(), "fonts/shenglvehao.ttf");
                    loadingTip.setTypeface(face);
                }catch (Throwable t) {
                    t.printStackTrace();
                }

                loadingTip.setText("资源加载中，请稍等。");
                loadingTip.setId(0x5019001);
                loadingPanel.addView(loadingTip);
            }

            loadingPanel.setVisibility(View.GONE);
        }



    }

    /**
     * Shows exactly one of the two cards. Each call with true builds a new rotation of one full
     * turn every 1500ms about the icon's center, repeated without end; the linear interpolator
     * keeps the speed constant instead of easing at each turn, and startAnimation replaces
     * whatever animation the icon had.
     */
    private void setLoading(boolean loading) {
        if(loading) {
            loadingPanel.setVisibility(View.VISIBLE);
            errorPanel.setVisibility(View.GONE);
            RotateAnimation anim = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f) ;
            anim.setDuration(1500);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.RESTART);
            LinearInterpolator interpolator = new LinearInterpolator();
            anim.setInterpolator(interpolator);
            loadingIcon.startAnimation(anim);

        }else {
            loadingPanel.setVisibility(View.GONE);
            errorPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A field initializer runs before the constructor body, so this listener is already set when
     * buildLayout attaches it to the buttons.
     */
    private View.OnClickListener clickListener = new ClickListener(this);

    private Dialog createDialog(Context ctx) {
        final Dialog dialog = new ThemedDialog(this, ctx, 0);
        dialog.setOnDismissListener(new DismissListener(this));
        DisplayUtil.init(ctx);

        final Window window = dialog.getWindow();
        // Requested here, before buildLayout adds content, because Android only accepts window
        // features before the content view is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final WindowManager.LayoutParams lp = window.getAttributes();
        // The window fills the screen with no margins, and with a null window background and a
        // transparent decor view only the centered card is drawn.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.horizontalWeight = 0;
        lp.verticalWeight = 0;
        lp.alpha = 1;
        window.setAttributes(lp);
        window.setBackgroundDrawable(null);
        dialog.onWindowAttributesChanged(lp);
        // Neither a tap outside nor the back key closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final View parent = window.getDecorView();
        parent.setBackgroundColor(Color.TRANSPARENT);
        parent.setPadding(0, 0, 0, 0);

        return dialog;
    }

    /**
     * Stops a pending countdown so its ticks cannot overwrite labels set afterwards, and restores
     * the reload button's clickability that the RETRY_LATER branch turned off. Does nothing when
     * no timer is stored.
     */
    private void cancelCountDown() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null ;
            reloadButton.setClickable(true);
        }
    }

    /**
     * Opens in loading mode; a later showError moves the dialog to the error card.
     */
    public void show() {
        if(dialog != null) {
            dialog.show();
            setLoading(true);
        }
    }

    /**
     * An argument of 42 shows as "42%"; there is no range check, so out-of-range values appear as
     * given.
     */
    public void setProgress(Integer progress) {
        if(progressText != null) {
            progressText.setText(progress +"%");
        }
    }

    public void setTip(String message) {
        // The raw string is kept here, while the view receives the HTML-parsed form.
        this.message = message ;
        if(tipView != null) {
            // Message is parsed as HTML; a null message shows as an empty tip.
            tipView.setText(Html.fromHtml(message == null ? "" : message));
        }
    }

    /**
     * Calls dialog.show itself, so it works whether or not show was called first. It cancels any
     * countdown, switches to the error card and sets the tip before applying the button layout for
     * state and errorCode.
     */
    public void showError(String message, int state, int errorCode) {
        // Make sure the message ends with a full-width period
        if(!TextUtils.isEmpty(message)) {
            // For example, "Timeout." becomes "Timeout。" and "Timeout" becomes "Timeout。", a text
            // already ending in "。" is kept, and null or empty passes through to setTip unchanged.
            if(message.endsWith(".")) {
                message = message.substring(0, message.length()-1) +"。";
            }else if(!message.endsWith("。")) {
                message = message +"。" ;
            }
        }
        this.state = state ;
        this.errorCode = errorCode ;
        if(dialog!= null){
            dialog.show();
        }
        cancelCountDown();
        setLoading(false);
        setTip(message);

        // Hides reload, so the second button, given a new label, fills the row alone.
        if(state == 1) {
            reloadButton.setVisibility(View.GONE);
            supportButton.setVisibility(View.VISIBLE);
            reloginButton.setVisibility(View.VISIBLE);
            reloginButton.setText("退出设置");

        }else if(state == 2) {
            // In state 2 the buttons depend on errorCode; AUTH_ERROR and unlisted codes show both
            // buttons and the support icon but give the second button different labels.
            if(this.errorCode == ErrorCode.AUTH_ERROR) {
                supportButton.setVisibility(View.VISIBLE);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setText("重新加载");
                reloginButton.setVisibility(View.VISIBLE);
                reloginButton.setText("授权网络");
            }else if(this.errorCode == ErrorCode.RETRY_LATER){
                supportButton.setVisibility(View.GONE);
                reloginButton.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setText("重新加载");
                reloadButton.setClickable(false);
                countDownTimer = new RetryCountDownTimer(this, 10000, 1000);
                countDownTimer.start();

            }else {
                supportButton.setVisibility(View.VISIBLE);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setText("重新加载");
                reloginButton.setVisibility(View.VISIBLE);
                reloginButton.setText("退出游戏");
            }
        }else {
            // Any other state returns with the error card and tip already shown, but with button
            // visibility and labels as the previous call left them.
            return;
        }


    }

    /**
     * Cancels the countdown first, so no tick touches reloadButton after the window is gone; the
     * widgets stay built, so the same instance can be shown again.
     */
    public void dismiss() {
        cancelCountDown();
        if(null != dialog) {
            dialog.dismiss();
        }
    }

    public void setExtraInfo(String info) {
        this.extraInfo = info ;
    }
}

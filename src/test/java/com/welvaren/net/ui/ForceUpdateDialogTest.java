/*
 * Tests the network dialog against a real activity; setUp builds it with a callback that records
 * each action as a string in calls. shownTexts walks the latest dialog's decor view and gathers
 * the texts of visible TextViews, skipping hidden subtrees. Assertions therefore reflect what is
 * on screen after each showError. Tests read the dialog's buttons, state and lastTime fields
 * directly and move time with the main looper's idleFor.
 */
package com.welvaren.net.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaren.net.ErrorCode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateDialogTest {

    private Activity activity;
    private ForceUpdateDialog dialog;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new ForceUpdateDialog(activity, new UpdateCallback() {
            @Override public void onReload() { calls.add("reload"); }
            @Override public void onRelogin(int state, int errorCode) { calls.add("relogin " + state + " " + errorCode); }
            @Override public void onSupport(String extraInfo) { calls.add("support " + extraInfo); }
        });
    }

    /** Texts of the views that are shown, in layout order. */
    static List<String> shownTexts() {
        List<String> out = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out;
    }

    /**
     * A view that is not VISIBLE cuts off its whole subtree; buttons are collected because they
     * are TextViews.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void showsLoadingPanelWithProgressThenDismisses() {
        dialog.show();
        // Progress 42 is shown as the text "42%".
        dialog.setProgress(42);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        List<String> texts = shownTexts();
        assertTrue(texts.contains("42%"));
        assertTrue(texts.contains("资源加载中，请稍等。"));
        assertFalse(texts.contains("加载失败"));
        assertNotNull(dialog.supportButton.getDrawable());

        dialog.dismiss();
        // Dismissal completes only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
    }

    @Test
    public void errorButtonsFollowStateAndErrorCode() {
        // State 1 hides reload and shows support with its own label, and the loading text
        // disappears.
        dialog.showError("网络异常", 1, 0);
        assertEquals(View.GONE, dialog.reloadButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.supportButton.getVisibility());
        assertTrue(shownTexts().contains("退出设置"));
        assertFalse(shownTexts().contains("资源加载中，请稍等。"));

        // In state 2 the support label follows the error code: AUTH_ERROR and 500 each give their
        // own label beside reload, while RETRY_LATER hides support and relogin and keeps only
        // reload.
        dialog.showError("网络异常", 2, ErrorCode.AUTH_ERROR);
        assertEquals(View.VISIBLE, dialog.supportButton.getVisibility());
        assertTrue(shownTexts().containsAll(List.of("重新加载", "授权网络")));

        dialog.showError("网络异常", 2, 500);
        assertEquals(View.VISIBLE, dialog.supportButton.getVisibility());
        assertTrue(shownTexts().containsAll(List.of("重新加载", "退出游戏")));

        dialog.showError("网络异常", 2, ErrorCode.RETRY_LATER);
        assertEquals(View.GONE, dialog.supportButton.getVisibility());
        assertEquals(View.GONE, dialog.reloginButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.reloadButton.getVisibility());

        // An unknown state keeps the buttons of the call before.
        dialog.showError("网络异常", 7, 0);
        // State 7 is stored even though the buttons keep the layout of the RETRY_LATER call.
        assertEquals(View.GONE, dialog.reloginButton.getVisibility());
        assertEquals(7, dialog.state);
    }

    @Test
    public void showErrorEndsTheMessageWithAFullWidthPeriod() {
        // A trailing ASCII period is replaced, a missing one is added and a full-width one is
        // kept; a null message still shows the buttons.
        dialog.showError("Network error.", 2, 0);
        assertTrue(shownTexts().contains("Network error。"));
        dialog.showError("Timeout", 2, 0);
        assertTrue(shownTexts().contains("Timeout。"));
        dialog.showError("已断开。", 2, 0);
        assertTrue(shownTexts().contains("已断开。"));
        dialog.showError(null, 2, 0);
        assertTrue(shownTexts().contains("退出游戏"));
    }

    @Test
    public void withoutAContextShowAndDismissDoNothing() {
        // A null context and callback must not throw on show or dismiss.
        ForceUpdateDialog none = new ForceUpdateDialog(null, null);
        none.show();
        none.dismiss();
    }

    @Test
    public void retryCountdownReenablesReloadAfterTenSeconds() {
        dialog.showError("稍后再试", 2, ErrorCode.RETRY_LATER);
        // RETRY_LATER starts a countdown with reload not clickable; at 3.5 s the label shows the
        // seconds left, and by 11.5 s reload is clickable with its plain label.
        assertFalse(dialog.reloadButton.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(dialog.reloadButton.getText().toString().matches("重新加载\\(\\d+秒\\)"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(dialog.reloadButton.isClickable());
        assertEquals("重新加载", dialog.reloadButton.getText().toString());

        // Switching error right after a countdown starts must still leave reload clickable.
        dialog.showError("稍后再试", 2, ErrorCode.RETRY_LATER);
        dialog.showError("网络异常", 2, ErrorCode.AUTH_ERROR);
        assertTrue("a countdown cut short leaves reload clickable", dialog.reloadButton.isClickable());
    }

    @Test
    public void clicksReachTheCallback() {
        dialog.setExtraInfo("uid=7");
        dialog.showError("网络异常", 2, ErrorCode.AUTH_ERROR);
        dialog.reloadButton.performClick();
        // Zeroing lastTime lets the next click pass the check that drops quick repeats.
        dialog.lastTime = 0;
        dialog.reloginButton.performClick();
        dialog.lastTime = 0;
        dialog.supportButton.performClick();
        // A second click at once is dropped.
        dialog.supportButton.performClick();
        // Relogin passes state and error code, and support passes the string from setExtraInfo.
        assertEquals(List.of("reload", "relogin 2 " + ErrorCode.AUTH_ERROR, "support uid=7"), calls);
    }

    @Test
    public void tipOpensNetworkSettings() {
        dialog.showError("当前网络未链接", 2, 0);
        // The tip view, found by its id, starts the wireless settings screen from the activity.
        View tip = ShadowDialog.getLatestDialog().findViewById(0x5019001);
        tip.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started.getAction());
    }
}

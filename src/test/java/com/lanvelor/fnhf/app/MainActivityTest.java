/*
 * Robolectric tests that launch MainActivity against the stub server. They check the home-page URL
 * and its device and channel query, the screen-on flag, and the progress bar. They also cover the
 * optional and forced update dialogs and the back-button exit dialog. The app reports each step as
 * an "hfapp" event posted to /log2/event. appEvents and awaitAppEvent read those records back, so
 * a test can wait for a "code:N|msg:..." value. Update results seen here are: 1 no update, 3 and 4
 * show the optional or forced dialog, 6 and 5 press its download, and 7 and 8 cancel it.
 */
package com.lanvelor.fnhf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lanvelor.fnsdk.core.log2.ChannelEnv;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import testutil.Stub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Stub.start();
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start and resume, so the WebView has already
        // loaded its first URL.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        return c.get();
    }

    private static WebView webView(MainActivity a) {
        // The WebView is the first child of the web_content frame; it is not looked up by id.
        return (WebView) ((FrameLayout) a.findViewById(R.id.web_content)).getChildAt(0);
    }

    /** The eventvalues of the app's own "hfapp" events of that type, as the server got them. */
    private static String appEvents(String type) throws Exception {
        // Matching values are joined one per line, so callers can search the whole text with
        // contains.
        StringBuilder sb = new StringBuilder();
        JSONArray got = Stub.records("/log2/event");
        for (int i = 0; i < got.length(); i++) {
            JSONObject p = got.getJSONObject(i).getJSONObject("params");
            if ("hfapp".equals(p.getString("event")) && type.equals(p.getString("eventname"))) {
                sb.append(p.getString("eventvalue")).append('\n');
            }
        }
        return sb.toString();
    }

    private static String awaitAppEvent(String type, String part) throws Exception {
        // A one-element array lets the lambda hand its last read back to the caller, since a
        // lambda cannot assign a local.
        String[] got = new String[1];
        Stub.idleUntil(() -> {
            try {
                got[0] = appEvents(type);
            } catch (Exception e) {
                // The predicate cannot throw checked exceptions, so JSON errors are rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
            return got[0].contains(part);
        });
        return got[0];
    }

    @Test
    public void startLoadsTheHomePageWithTheDeviceAndChannelQuery() throws Exception {
        MainActivity a = start();
        String url = shadowOf(webView(a)).getLastLoadedUrl();
        // The device id in the query starts with "I", the same format FNCustomEventMgrTest checks.
        assertTrue(url, url.startsWith(Stub.URL + "/fnh5?did=I"));
        assertTrue(url, url.contains("&rid=" + ChannelEnv.rid + "&appVersion=1.0.3&sdkVersion=3.1.8.63.0&fnpid=fnp100&fngid=fng200"));
        assertTrue(url, url.contains("&fnchannel=official&pkgName=com.lanvelor.fnhf.app"));
        assertEquals(View.VISIBLE, webView(a).getVisibility());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(awaitAppEvent("open", "init_succ|rid:" + ChannelEnv.rid).length() > 0);
        assertTrue(ShadowLog.getLogsForTag("fnsdk").stream().anyMatch(l -> l.msg.equals("MultiDex install")));
    }

    @Test
    public void pageFinishedHidesTheProgressBarAndIsLogged() throws Exception {
        MainActivity a = start();
        WebView wv = webView(a);
        // onPageFinished is called directly on the installed client, because Robolectric loads no
        // real page.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, Stub.URL + "/fnh5");
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        awaitAppEvent("openweb", "load_webview_succ");
    }

    @Test
    public void noNewerVersionAnswersOne() throws Exception {
        start();
        // Without any _set call, the stub offers no newer version, so the update check answers
        // code 1.
        awaitAppEvent("update", "code:1|msg:no_app_update");
        // The request carries the app's versionCode of 2.
        assertEquals("2", Stub.records("/app/update").getJSONObject(0).getJSONObject("params").getString("versionCode"));
    }

    private static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // performClick only posts work to the main looper; idling runs it before the test checks
        // the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static AlertDialog awaitUpdateDialog() throws Exception {
        // The dialog only appears once the asynchronous update reply has been handled.
        Stub.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void optionalUpdateShowsTheDialogAndUpdateOpensTheDownload() throws Exception {
        // A newestVersion of 3 is above the app's versionCode of 2, so an optional update dialog
        // is shown with the given name and description.
        Stub.call("/_set?newestVersion=3&newestVersionName=1.0.4&desc=fixes");
        MainActivity a = start();
        AlertDialog d = awaitUpdateDialog();
        assertEquals("发现新版本 1.0.4", shadowOf(d).getTitle().toString());
        assertEquals("fixes", shadowOf(d).getMessage().toString());
        assertEquals("取消", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        awaitAppEvent("update", "code:3|msg:show_unforce_update");
        // Pressing download closes the optional dialog and opens the APK URL.
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Stub.URL + "/fnhf.apk", open.getDataString());
        awaitAppEvent("update", "code:6|msg:click_unforce_down_load");
    }

    @Test
    public void optionalUpdateCancelAnswersSeven() throws Exception {
        Stub.call("/_set?newestVersion=3");
        MainActivity a = start();
        // Cancelling an optional update leaves the activity running.
        click(awaitUpdateDialog(), DialogInterface.BUTTON_NEGATIVE);
        awaitAppEvent("update", "code:7|msg:cel_unforce_update");
        assertFalse(a.isFinishing());
    }

    @Test
    public void forcedUpdateStaysUpAfterUpdateAndCancelExitsTheApp() throws Exception {
        // force=1 gives a dialog whose negative button exits the game instead of cancelling.
        Stub.call("/_set?newestVersion=3&force=1");
        MainActivity a = start();
        AlertDialog d = awaitUpdateDialog();
        assertEquals("退出游戏", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        awaitAppEvent("update", "code:4|msg:show_force_update");
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Stub.URL + "/fnhf.apk", shadowOf(a).getNextStartedActivity().getDataString());
        // The forced dialog stays up after the download starts, so the user cannot get past it.
        assertTrue(d.isShowing());
        awaitAppEvent("update", "code:5|msg:click_force_down_load");
        // Pressing the exit button finishes the activity.
        click(d, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        awaitAppEvent("update", "code:8|msg:cel_force_update");
    }

    @Test
    public void backAsksWithTheAppsExitDialogAndConfirmFinishes() throws Exception {
        MainActivity a = start();
        a.onBackPressed();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertEquals("退出游戏", shadowOf(d).getTitle().toString());
        click(d, DialogInterface.BUTTON_NEGATIVE);
        // The negative button of the exit dialog keeps the activity.
        assertFalse(a.isFinishing());

        a.onBackPressed();
        click((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        // Confirming exit finishes the activity and leaves FNSDK without an activity.
        assertNull(com.lanvelor.fnsdk.lib.sdk.FNSDK.getActivity());
    }
}

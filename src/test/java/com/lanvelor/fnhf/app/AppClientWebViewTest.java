package com.lanvelor.fnhf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.Stub;

@RunWith(RobolectricTestRunner.class)
public class AppClientWebViewTest {

    private Activity activity;
    private WebView webView;
    private AppClientWebView client;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        client = new AppClientWebView(activity, webView);
        FNParam p = new FNParam();
        p.putObj("activity", activity);
        // FNSDK is initialised with the activity so that the SDK calls routed from the page have
        // one to work with.
        FNSDK.init(p, new FNBack() {
            @Override public void onBack(int code, String msg, FNParam param) { }
        });
    }

    @Test
    public void weixinAndApkUrlsOpenOutside() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity).getNextStartedActivity().getDataString());
        // An upper-case ".APK" followed by a query string still counts as a package download.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/game.APK?v=2"));
        Intent apk = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
    }

    @Test
    public void otherSchemesAreRefusedAndHttpLoads() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "foo://bar"));
        // A true result with no started activity means the URL was swallowed rather than opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(client.shouldOverrideUrlLoading(webView, Stub.URL + "/fnh5"));
    }

    @Test
    public void sdkUrlReachesFnsdkAndAnswersThePage() throws Exception {
        assertTrue(client.shouldOverrideUrlLoading(webView, "fnweb://checkUpdate?from=page"));
        Stub.idleUntil(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("onCallbackFNSDK(") && js.endsWith(")"));
        // 16 is the length of "onCallbackFNSDK(", and the trailing ")" is cut off, which leaves
        // the JSON answer.
        JSONObject back = new JSONObject(js.substring(16, js.length() - 1));
        assertEquals("checkUpdate", back.getString("_api_"));
        assertEquals(1, back.getInt("code"));
        // The checkUpdate call reached the server's update endpoint exactly once.
        assertEquals(1, Stub.records("/app/update").length());

        // The welvaren scheme is routed to the SDK in the same way; payOrder is unsupported, so it
        // is answered with code -1.
        assertTrue(client.shouldOverrideUrlLoading(webView, "welvaren://payOrder?id=1"));
        Stub.idleUntil(() -> shadowOf(webView).getLastEvaluatedJavascript().contains("payOrder"));
        // The closing bracket is removed with a regex anchored at the end instead of by length.
        back = new JSONObject(shadowOf(webView).getLastEvaluatedJavascript().substring(16).replaceAll("\\)$", ""));
        assertEquals(-1, back.getInt("code"));
        assertEquals("not support payOrder", back.getString("msg"));
    }
}

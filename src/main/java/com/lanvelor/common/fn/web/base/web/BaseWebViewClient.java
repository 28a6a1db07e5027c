/*
 * A subclass's onCostomParseUrl sees every URL first; SDK schemes are parsed into an FNParam and
 * sent through FNSDK.invoke, and the answer is run as JavaScript on the page. The listener only
 * learns that a page finished loading.
 */
package com.lanvelor.common.fn.web.base.web;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

/**
 * Routes the page's URLs: a subclass may take a URL first (onCostomParseUrl returns true); an SDK
 * URL "fnweb://api?key=value..." (or "welvaren://") goes to FNSDK.invoke and every answer returns
 * to the page as onCallbackFNSDK({"_api_":..,"code":..,"msg":..,"data":{..}}); the rest loads.
 */
public class BaseWebViewClient extends WebViewClient {

    /**
     * Set by the host; onPageFinished calls it after each page finishes.
     */
    public interface OnStateChangeListener {
        void onLoadFinished();
    }

    private final WebView webView;
    private OnStateChangeListener stateChangeListener;

    public BaseWebViewClient(WebView webView) {
        this.webView = webView;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /** True when the subclass has handled or refused url. */
    public boolean onCostomParseUrl(WebView view, String url) {
        // By default nothing is taken, so SDK URLs and ordinary loads proceed.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (onCostomParseUrl(view, url)) {
            return true;
        }
        // Both schemes go the same way; true keeps the WebView from trying to load them.
        if (url.startsWith("fnweb://") || url.startsWith("welvaren://")) {
            invokeSdk(view, Uri.parse(url));
            return true;
        }
        // Returning false lets the WebView load the URL itself.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (stateChangeListener != null) {
            stateChangeListener.onLoadFinished();
        }
    }

    private void invokeSdk(final WebView view, Uri uri) {
        final String api = uri.getAuthority();
        FNParam param = new FNParam();
        // Values stay strings, and for a repeated key only the first value is taken.
        for (String key : uri.getQueryParameterNames()) {
            param.putObj(key, uri.getQueryParameter(key));
        }
        FNSDK.invoke(api, param, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam back) {
                final String js = "onCallbackFNSDK(" + FNSDK.toCallbackJson(api, code, msg, back) + ")";
                // evaluateJavascript must run on the UI thread, so the call is posted to the main
                // looper whatever thread onBack comes on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        (view != null ? view : webView).evaluateJavascript(js, null);
                    }
                });
            }
        });
    }
}

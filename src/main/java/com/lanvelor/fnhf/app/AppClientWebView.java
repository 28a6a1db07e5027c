/*
 * Extends BaseWebViewClient with two additions. URL routing hands APK downloads and WeChat scheme
 * links to other apps through an ACTION_VIEW intent. An optional OnErrListener hears each load,
 * HTTP and SSL error after the base class has handled it. The activity passed in is used only to
 * launch those intents, and the listener, set later, may stay null.
 */
package com.lanvelor.fnhf.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.base.web.BaseWebViewClient;

public class AppClientWebView extends BaseWebViewClient {

    public interface OnErrListener {
        void onReceivedError(int errorCode, String description, String failingUrl);
        void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse);
        void onReceivedSslError(SslErrorHandler handler, SslError error);
    }

    private Activity mActivity;
    private OnErrListener mErrListener;

    public AppClientWebView(Activity activity, WebView webView) {
        super(webView);
        this.mActivity = activity;
    }

    @Override
    public boolean onCostomParseUrl(WebView view, String url) {
        // The lowercase copy is used only for the .apk test, so ".APK" also matches. The scheme
        // checks below use the original case.
        String lurl = url.toLowerCase();
        if ((lurl.endsWith(".apk") || lurl.contains(".apk?")) && goto3rdUrl(url))
            return true;

        if (url.startsWith("weixin://") || url.startsWith("wechat://")) {
            if (goto3rdUrl(url))
                return true;
        }
        boolean ishttp = url.startsWith("http") || url.startsWith("https");
        boolean issdk = url.startsWith("fnweb://") || url.startsWith("welvaren://");
        return !ishttp && !issdk;
    }

    private boolean goto3rdUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // Any exception from parsing or startActivity, such as no app for the scheme, is
            // printed and reported as false.
            mActivity.startActivity(it);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The base handler runs first, and the listener is notified afterwards only if one is set.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mErrListener != null)
            mErrListener.onReceivedError(errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (mErrListener != null)
            mErrListener.onReceivedHttpError(request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        if (mErrListener != null)
            mErrListener.onReceivedSslError(handler, error);
    }

    public void setErrListener(OnErrListener listener){
        this.mErrListener = listener;
    }
}

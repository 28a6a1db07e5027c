/*
 * Hosts the app's web content in a single activity. onCreate sets the layout and starts FN SDK
 * init, and only in the init callback, whether init succeeded or not, are screen-on, the update
 * check, the web view and the home page set up in that order. The home URL is built from an
 * optional string resource plus device, channel and SDK values, and the web view stays hidden
 * until loadUrl shows it. Lifecycle, permission, state and configuration events go to FNSDK, and
 * exit runs through the SDK exit dialog and release before the process is killed.
 */
package com.lanvelor.fnhf.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanvelor.common.fn.web.base.web.BaseWebViewClient;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

public class MainActivity extends Activity {

    /**
     * Null until initWebView runs inside the SDK init callback, which is why loadUrl and onDestroy
     * check it.
     */
    private WebView mWebView;
    /**
     * Found in onCreate. It is hidden either by the chrome client at 100 percent or by the
     * load-finished callback.
     */
    private ProgressBar mProgress;

    /**
     * While loading, the bar is made visible and set to the current percentage. For example, 40
     * shows it at 40, and a later 100 hides it.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mProgress == null) return;
            if (newProgress == 100)
                mProgress.setVisibility(View.GONE);
            else {
                if (mProgress.getVisibility() != View.VISIBLE)
                    mProgress.setVisibility(View.VISIBLE);
                mProgress.setProgress(newProgress);
            }
        }
    };

    private View.OnTouchListener mOnTouchWebView = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    private View.OnLongClickListener mOnLongClickWebView = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final WebView wv = (WebView) v;
            final WebView.HitTestResult hitTestResult = wv.getHitTestResult();
            if (hitTestResult == null) return false;
            LogUtil.i(hitTestResult.getType() + "url:" + hitTestResult.getExtra());
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        // All further setup waits for the SDK init callback, so until it fires there is no web
        // view.
        initFNSDK();
    }

    private void initFNSDK() {
        FNParam param = new FNParam();
        // Hands this activity to the SDK under the key "activity".
        param.putObj("activity", this);
        FNSDK.init(param, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                // Code 1 means success. Any other code logs and toasts the message, but the setup
                // below still runs.
                if (code != 1){
                    logCustomYDLog("open", "init_fail|code:" + code + "|msg:" + msg  + "|rid:" + ChannelEnv.rid);
                    toast("初始化失败：" + msg);
                }else{
                    logCustomYDLog("open", "init_succ|rid:" + ChannelEnv.rid);
                }
                // initWebView must create mWebView before loadHome calls loadUrl, which otherwise
                // returns without loading anything.
                setKeepScreenOn();
                checkUpdate();
                initWebView();
                loadHome();
            }
        });
    }

    private void toast(final String msg) {
        // Wrapped in runOnUiThread so it can be called from SDK callbacks that are not on the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadUrl(String url){
        // Does nothing while the web view is null. Otherwise it starts the load and reveals the
        // view that initWebView hid.
        if (mWebView == null) return;
        mWebView.loadUrl(url);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void loadHome(){
        // Builds the home URL from device, version, channel, package and channel-env values,
        // appended to the base URL through SsjjFNUtility.toUrl.
        SsjjFNParameters parameters = new SsjjFNParameters();
        parameters.add("did", FNInfo.getDeviceId(this));// 手机设备的唯一标识
        parameters.add("rid", ChannelEnv.rid);
        parameters.add("appVersion", SsjjFNLogManager.getInstance().getAppVersion());
        parameters.add("sdkVersion", SsjjFNLogManager.getInstance().getSDKVersion());
        parameters.add("fnpid", SsjjFNLogManager.fnPlatId);
        parameters.add("fngid", SsjjFNLogManager.fnGameId);
        // A null release string or model becomes an empty string, so no parameter value is null.
        parameters.add("osVersion", android.os.Build.VERSION.RELEASE==null? "" : android.os.Build.VERSION.RELEASE);
        parameters.add("device", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
        parameters.add("deviceType", "android");
        parameters.add("screen", SsjjFNLogManager.getInstance().getScreen());
        parameters.add("mno", SsjjFNLogManager.getInstance().getMno());
        parameters.add("nm", SsjjFNLogManager.getInstance().getNm());
        parameters.add("fnchannel", FNInfo.getFNChannel());
        parameters.add("pkgName", getPackageName());
        parameters.add("cid", ChannelEnv.cid);
        parameters.add("oid", ChannelEnv.oid);
        parameters.add("aid", ChannelEnv.aid);
        parameters.add("projectId", ChannelEnv.projectId);
        // getIdentifier returns 0 when the app defines no "home_page" string, in which case the
        // built-in fallback URL is used.
        int id = getResources().getIdentifier("home_page", "string", getPackageName());
        String url = id > 0 ? getResources().getString(id) : "http://203.0.113.53/fnh5";
        url = SsjjFNUtility.toUrl(url,parameters);
        loadUrl(url);
    }

    private void setKeepScreenOn(){
        // Keeps the screen on by default. Only an "enable_keep_screen_on" string resource equal to
        // "false" or "0", in any case, turns it off. A missing resource or any other value leaves
        // it on.
        int id = getResources().getIdentifier("enable_keep_screen_on", "string", getPackageName());
        boolean keepScreenOn = true;
        if (id > 0){
            String value = getResources().getString(id);
            if (value != null){
                value = value.toLowerCase();
                if (value.equalsIgnoreCase("false")|| value.equalsIgnoreCase("0"))
                    keepScreenOn = false;
            }
        }
        if (keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initWebView() {
        // The view fills the web_content frame but starts hidden, so nothing shows before the home
        // page load begins.
        mWebView = createWebView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout parent = (FrameLayout) findViewById(R.id.web_content);
        parent.addView(mWebView, params);
        mWebView.setVisibility(View.GONE);
    }

    private WebView createWebView() {
        WebView webView = new WebView(this);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // JavaScript and DOM storage are enabled, while file access and password saving are
        // disabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDomStorageEnabled(true);
        // The user-agent suffix and the custom client are applied only when BaseWebViewClient can
        // be loaded. Otherwise the view keeps the default client and gets only the chrome client
        // below.
        boolean check = checkSdk();
        if (check) {
            String ua = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(ua + "-fnhf -h5app -fnwebview");
            webView.setWebViewClient(getWebViewClient(webView));
        }else
            LogUtil.e("not fnweb");
        webView.setWebChromeClient(mWebChromeClient);
        // Hardware layering and the background colour are set whether or not the custom client was
        // installed.
        webView.setBackgroundColor(0xCFFFFFFF);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return webView;
    }

    /**
     * Connects AppClientWebView events to logging. Load finish is logged and hides the progress
     * bar, and each error type is logged under "openweb" with the rid.
     */
    private BaseWebViewClient getWebViewClient(WebView webView){
        AppClientWebView client = new AppClientWebView(this, webView);
        client.setOnStateChangeListener(new BaseWebViewClient.OnStateChangeListener() {
            @Override
            public void onLoadFinished() {
                logCustomYDLog("openweb", "load_webview_succ|rid:" + ChannelEnv.rid);
                if (mProgress != null)
                    mProgress.setVisibility(View.GONE);
            }
        });
        client.setErrListener(new AppClientWebView.OnErrListener() {
            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                logCustomYDLog("openweb", "onReceivedError|code:" + errorCode
                        + "|description:" + description
                        + "|failingUrl:" + failingUrl
                        + "|rid:" + ChannelEnv.rid);
            }

            @Override
            public void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {
                String msg;
                String errPath;
                // Stays -1 when there is no response or the API level is below 21.
                int code = -1;
                if (errorResponse != null){
                    msg = errorResponse.getReasonPhrase();
                    if (Build.VERSION.SDK_INT >= 21)
                        code = errorResponse.getStatusCode();
                }else
                    msg = "";
                // Below API 21, or with a null request, the path is replaced by a note giving the
                // current API level.
                if (request != null && Build.VERSION.SDK_INT >= 21)
                    errPath = request.getUrl().getPath();
                else
                    errPath = "not get in android api " + Build.VERSION.SDK_INT;

                logCustomYDLog("openweb", "onReceivedHttpError|code:" + code
                        + "|msg:" + msg + "|url:" + errPath
                        + "|rid:" + ChannelEnv.rid);
            }

            @Override
            public void onReceivedSslError(SslErrorHandler handler, SslError error) {
                // Only the URL from the error is logged, or an empty string when error is null.
                String sslUrl = "";
                if (error != null)
                    sslUrl = error.getUrl();
                logCustomYDLog("openweb", "onReceivedSslError|url:" + sslUrl + "|rid:" + ChannelEnv.rid);
            }
        });
        return client;
    }

    /**
     * Only code 8 changes behaviour: it logs and then exits the app. Every other listed code is
     * just logged, and unlisted codes are ignored.
     */
    private void checkUpdate(){
        FNSDK.invoke("checkUpdate", new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                if (code == 8) {
                    logCustomYDLog("update", "code:" + code + "|msg:cel_force_update" + "|rid:" + ChannelEnv.rid);
                    LogUtil.e("取消强制更新，退出App");
                    exitApp();
                } else if (code == 7) {
                    logCustomYDLog("update", "code:" + code + "|msg:cel_unforce_update"+ "|rid:" + ChannelEnv.rid);
                } else if (code == 10) {
                    logCustomYDLog("update", "code:" + code + "|msg:down_load_succ" + "|rid:" + ChannelEnv.rid);
                } else if (code == 1) {
                    logCustomYDLog("update", "code:" + code + "|msg:no_app_update" + "|rid:" + ChannelEnv.rid);
                }else if (code == -1){
                    logCustomYDLog("update", "code:" + code + "|msg:check_err|errMsg:"+msg+ "|rid:" + ChannelEnv.rid);
                }else if(code == -6){
                    logCustomYDLog("update", "code:" + code + "|msg:down_err|errMsg:"+msg+ "|rid:" + ChannelEnv.rid);
                }else if(code == 9){
                    logCustomYDLog("update", "code:" + code + "|msg:re_down|errMsg:"+msg+ "|rid:" + ChannelEnv.rid);
                }else if(code == -7){
                    logCustomYDLog("update", "code:" + code + "|msg:parse_apk_err|errMsg:"+msg+ "|rid:" + ChannelEnv.rid);
                }else if(code == 3){
                    logCustomYDLog("update", "code:" + code + "|msg:show_unforce_update" + "|rid:" + ChannelEnv.rid);
                }else if(code == 4){
                    logCustomYDLog("update", "code:" + code + "|msg:show_force_update" + "|rid:" + ChannelEnv.rid);
                }else if(code == 5){
                    logCustomYDLog("update", "code:" + code + "|msg:click_force_down_load" + "|rid:" + ChannelEnv.rid);
                }else if(code == 6){
                    logCustomYDLog("update", "code:" + code + "|msg:click_unforce_down_load" + "|rid:" + ChannelEnv.rid);
                }
            }
        });
    }

    private boolean checkSdk(){
        boolean exist = false;
        try{
            // Probes for the web base library by class name. The resulting ClassNotFoundException
            // is caught below, leaving false.
            Class.forName("com.lanvelor.common.fn.web.base.web.BaseWebViewClient");
            exist = true;
        }catch (Exception e){}
        return exist;
    }

    /**
     * Sends an "hfapp" custom event, with type as eventname and msg as eventvalue, only while Log2
     * is enabled. Any Throwable is printed and swallowed, so logging failures never break the
     * caller.
     */
    private void logCustomYDLog(String type,String msg){
        try {
            if (FNLog2Manager.getInstance().isEnableLog2()){
                SsjjFNParams params = new SsjjFNParams();
                params.put("event", "hfapp");
                params.put("eventname", type);
                params.put("eventvalue", msg);
                FNLog2Manager.getInstance().logCustomEvent("hfapp", params);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Each lifecycle override below calls super first and then forwards the same event to FNSDK.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FNSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FNSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FNSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FNSDK.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FNSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FNSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FNSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FNSDK.onDestroy();
        // mWebView is null if the SDK init callback never ran, so the destroy call is guarded.
        if (mWebView != null) mWebView.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Optional SDK hooks like this one are invoked only when FNSDK.isSupport reports the name,
        // with the arguments packed into an FNParam.
        if (FNSDK.isSupport("onRequestPermissionsResult")) {
            FNParam param = new FNParam();
            param.putObj("requestCode", requestCode);
            param.putObj("permissions", permissions);
            param.putObj("grantResults", grantResults);
            FNSDK.invoke("onRequestPermissionsResult", param);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (FNSDK.isSupport("onSaveInstanceState")) {
            FNParam param = new FNParam();
            param.putObj("bundle", outState);
            FNSDK.invoke("onSaveInstanceState", param);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (FNSDK.isSupport("onRestoreInstanceState")) {
            FNParam param = new FNParam();
            param.putObj("bundle", savedInstanceState);
            FNSDK.invoke("onRestoreInstanceState", param);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (FNSDK.isSupport("onConfigurationChanged")) {
            FNParam param = new FNParam();
            param.putObj("configuration", newConfig);
            FNSDK.invoke("onConfigurationChanged", param);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (FNSDK.isSupport("onAttachedToWindow")) {
            FNSDK.invoke("onAttachedToWindow");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (FNSDK.isSupport("onWindowFocusChanged")) {
            FNParam param = new FNParam();
            param.putObj("hasFocus", hasFocus);
            FNSDK.invoke("onWindowFocusChanged", param);
        }
    }

    /**
     * super.onBackPressed is never called, so back cannot close the activity directly. Leaving
     * always goes through showExitDialog.
     */
    @Override
    public void onBackPressed() {
        if (FNSDK.isSupport("onBackPressed")) {
            FNSDK.invoke("onBackPressed");
        }
        showExitDialog();
    }

    private void showExitDialog(){
        // SDK result 1 exits at once, and 2 falls back to the app's own dialog. Any other code
        // leaves the app running.
        FNSDK.invoke("showExitDialog", new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                switch (code) {
                    case 1:
                        exitApp();
                        break;
                    case 2:
                        showCustomExitDialog();
                        break;
                }
            }
        });
    }

    /**
     * The confirm button dismisses the dialog and exits, while the other button only dismisses it.
     */
    private void showCustomExitDialog() {
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("退出游戏")
                .setMessage("确认退出码？")
                .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitApp();
                    }
                }).setNegativeButton("返回游戏", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void exitApp(){
        // Waits for FNSDK.release to call back, then finishes the activity and kills its own
        // process.
        FNSDK.release(new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

}

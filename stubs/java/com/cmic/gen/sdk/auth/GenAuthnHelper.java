package com.cmic.gen.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.com.chinatelecom.account.sdk.CtAuth;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import java.util.UUID;

import org.json.JSONObject;

/*
 * Stand-in for China Mobile's one-key login SDK (a sign-in service, not the real one): getPhoneInfo
 * answers the SIM's masked number; loginAuth opens an auth page that shows the theme's content view
 * above its own login button and answers a token that names the number, or 200020 on back.
 */
public class GenAuthnHelper {
    private static GenAuthnHelper instance;

    private Context context;
    private GenLoginPageInListener pageInListener;
    private GenAuthThemeConfig themeConfig;
    private GenTokenListener loginListener;
    private int loginRequestCode;
    private Activity authActivity;

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void getPhoneInfo(String appId, String appKey, final GenTokenListener listener, final int requestCode) {
        String phone = CtAuth.phone(context);
        final JSONObject result = json("{\"resultCode\":\"103000\",\"desc\":\"success\",\"securityphone\":\""
                + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) + "\"}");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(requestCode, result);
            }
        });
    }

    public void setPageInListener(GenLoginPageInListener listener) {
        this.pageInListener = listener;
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
        this.themeConfig = config;
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        this.loginListener = listener;
        this.loginRequestCode = requestCode;
        context.startActivity(new Intent(context, GenLoginAuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void quitAuthActivity() {
        if (authActivity != null) {
            authActivity.finish();
            authActivity = null;
        }
    }

    /** For the auth page: it is shown; its content comes from the theme. */
    public android.view.View pageShown(Activity activity) {
        authActivity = activity;
        if (pageInListener != null) {
            pageInListener.onLoginPageInComplete("200087", json("{\"desc\":\"page in\"}"));
        }
        return themeConfig == null ? null : themeConfig.authContentView;
    }

    /** For the auth page: login gives a token for the number, cancel 200020. */
    public void answer(boolean login) {
        String result = login
                ? "{\"resultCode\":\"103000\",\"desc\":\"success\",\"token\":\"cm-" + CtAuth.phone(context) + "-" + UUID.randomUUID() + "\"}"
                : "{\"resultCode\":\"200020\",\"desc\":\"user cancel\"}";
        if (loginListener != null) {
            loginListener.onGetTokenComplete(loginRequestCode, json(result));
        }
    }
}

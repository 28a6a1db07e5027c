package com.sdk.mobile.manager.login.cucc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.chinatelecom.account.sdk.CtAuth;

import com.sdk.base.api.CallBack;

import java.util.UUID;

/*
 * Stand-in for China Unicom's one-key login SDK (a sign-in service, not the real one): login answers
 * the SIM's masked number and an access code that names the number, valid for 10 minutes.
 */
public class UiOauthManager {
    private final Context context;

    private UiOauthManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UiOauthManager getInstance(Context context) {
        return new UiOauthManager(context);
    }

    public void login(int timeoutMs, final CallBack<Object> callBack) {
        String phone = CtAuth.phone(context);
        final String data = "{\"fakeMobile\":\"" + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4)
                + "\",\"accessCode\":\"cu-" + phone + "-" + UUID.randomUUID() + "\",\"exp\":"
                + (System.currentTimeMillis() + 600000) + "}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(0, "success", 2, data, UUID.randomUUID().toString());
            }
        });
    }
}

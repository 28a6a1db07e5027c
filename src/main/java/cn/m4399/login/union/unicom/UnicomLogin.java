/*
 * Each login runs a fresh pre-login, then builds a full-screen dialog from ViewFactory with the
 * game's extra views. The privacy checkbox gates the login button; back, the return button and
 * "other login way" end the login with 80200 or 80201. A confirmed login stores the access code,
 * resets the pre-login and has LoginExchanger swap the code for a user; a pick among several
 * accounts later re-sends that code through requestToken.
 */
package cn.m4399.login.union.unicom;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.m4399.login.union.R;

import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.main.ClientConfig;
import cn.m4399.login.union.main.LoginExchanger;
import cn.m4399.login.union.main.OneKeyLoginSdk;
import cn.m4399.login.union.main.SignUtil;
import cn.m4399.login.union.support.AlResult;

import java.util.HashMap;
import java.util.Map;

import seltenix.ExtendViews;
import seltenix.Logger;
import seltenix.PackageUtils;
import seltenix.ResUtils;
import seltenix.ResultCallback;
import seltenix.UnionProvider;
import seltenix.ViewFactory;

/**
 * Login provider for China Unicom one-key login, built on UnicomPreLogin: the SDK's own auth page
 * (ViewFactory's) is shown over the game's activity, and its login button exchanges the pre-login's
 * access code (checked against the number at init) for the user; the code is used up by the login.
 */
public class UnicomLogin implements UnionProvider {
    private final String appId;
    private final String service;
    private final UnicomPreLogin preLogin;
    /**
     * Carries the token exchanges and, from init on, the Unicom key as its session.
     */
    private final LoginExchanger sdkClient;
    /** The access code the last login exchanged; a choice among several accounts sends it again. */
    private String accessCode;

    public UnicomLogin(String appId, String service) {
        this.appId = appId;
        this.service = service;
        this.preLogin = new UnicomPreLogin();
        this.sdkClient = new LoginExchanger("wo", "4.0.4.2", service);
    }

    @Override
    public String getAppId() {
        return appId;
    }

    /**
     * The pre-login and the exchanger's session both take the key from the server config.
     */
    @Override
    public void init(ClientConfig config, OnResultListener listener) {
        preLogin.preLogin(config.cuKey(), service, true, listener);
        sdkClient.setSession(config.cuKey());
    }

    @Override
    public PreLoginStatus preLoginStatus() {
        return preLogin.getPreLoginStatus();
    }

    /**
     * Only the pre-login's code and message reach the listener; the status object is dropped.
     */
    @Override
    public void preLogin(final OnResultListener listener) {
        preLogin.preLogin(new ResultCallback<UnicomPreLoginStatus>() {
            @Override
            public void onResult(AlResult<UnicomPreLoginStatus> result) {
                listener.onResult(result.code(), result.message());
            }
        });
    }

    @Override
    public void login(final Activity activity, ClientConfig config, final LoginUiModel model,
                      final OnLoginFinishedListener listener, final AccountNegotiation negotiation) {
        preLogin.preLogin(new ResultCallback<UnicomPreLoginStatus>() {
            @Override
            public void onResult(AlResult<UnicomPreLoginStatus> result) {
                Logger.debug("====== 3.1 UnicomLogin pre-login: %s", result.success());
                // A failed pre-login ends the login with the pre-login's own code, and no page is
                // shown.
                if (!result.success()) {
                    OneKeyLoginSdk.notifyLoginFinished(listener, result.code(), result.message());
                    return;
                }
                openAuth(activity, model, negotiation);
            }
        });
    }

    private void openAuth(final Activity activity, final LoginUiModel model, final AccountNegotiation negotiation) {
        // The listener is taken from the SDK rather than passed down from login, and the same one
        // serves the page's buttons and the exchange.
        final OnLoginFinishedListener listener = OneKeyLoginSdk.getInstance().getLoginListener();
        final ViewFactory factory = new ViewFactory(activity.getLayoutInflater());
        Logger.info("====== 3.2 UnicomLogin auth page for %s", preLogin.getFakeMobile());
        // Back on the full-screen dialog ends the login as 80200.
        final Dialog page = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                finishByUser(this, listener, 80200, R.string.unicom_message_80200);
            }
        };
        page.setContentView(factory.createPageView(model));
        // The game's extra views are added into the dialog's content root, above the SDK's page.
        ExtendViews.apply((ViewGroup) page.findViewById(android.R.id.content), activity.getLayoutInflater(),
                model.extendViewHolders());
        page.findViewById(R.id.ct_account_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the privacy box unchecked, a dialog built from the model is shown and the
                // auth page stays open; nothing is exchanged.
                if (!((CheckBox) page.findViewById(R.id.ct_auth_privacy_checkbox)).isChecked()) {
                    Dialog privacy = new Dialog(activity);
                    privacy.setContentView(factory.createDialogView(model));
                    privacy.show();
                    return;
                }
                page.dismiss();
                // The code is read before reset(), and stored so that a later requestToken can
                // send the same code with the chosen username.
                accessCode = preLogin.getAccessCode();
                preLogin.reset();
                // The model's extra arguments are copied into a new map, so the SDK's keys added
                // by buildParams overwrite same-named extras without touching the model.
                sdkClient.exchangeToken(ClientConfig.cuApi(),
                        buildParams("", new HashMap<>(model.extraArg())),
                        listener,
                        negotiation);
            }
        });
        // Routed through onBackPressed so the return button ends the login the same way as back,
        // with 80200.
        page.findViewById(R.id.ct_account_nav_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.onBackPressed();
            }
        });
        page.findViewById(R.id.ct_account_other_login_way).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishByUser(page, listener, 80201, R.string.unicom_message_80201);
            }
        });
        page.show();
    }

    /**
     * The page is dismissed before the listener is told, so the game's response does not appear
     * under the auth page.
     */
    private static void finishByUser(Dialog page, OnLoginFinishedListener listener, int code, int message) {
        page.dismiss();
        OneKeyLoginSdk.notifyLoginFinished(listener, code, ResUtils.string(message));
    }

    /**
     * Re-sends the stored access code with the chosen username and no model extras, signed the
     * same way.
     */
    @Override
    public void requestToken(String username) {
        sdkClient.exchangeMultiToken(ClientConfig.cuApi(),
                buildParams(username, new HashMap<String, String>()),
                OneKeyLoginSdk.getInstance().getLoginListener());
    }

    /**
     * Puts the fields and a signature over them into params and returns that same map; username is
     * "" for the first exchange.
     */
    private Map<String, String> buildParams(String username, Map<String, String> params) {
        params.put("accessToken", accessCode);
        String clientId = OneKeyLoginSdk.getInstance().getClientId();
        params.put("clientId", clientId);
        String pkgName = PackageUtils.getPackageName();
        params.put("packageName", pkgName);
        params.put("service", service);
        params.put("username", username);
        // The signature joins the five values by "|" in this order: code "A", client "C", package
        // "p", service "s", username "" signs the md5 of "A|C|p|s|".
        params.put("sign", SignUtil.sign(accessCode, clientId, pkgName, service, username));
        return params;
    }
}

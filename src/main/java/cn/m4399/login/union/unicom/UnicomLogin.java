package cn.m4399.login.union.unicom;

import android.app.Activity;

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

import seltenix.Logger;
import seltenix.PackageUtils;
import seltenix.ResultCallback;
import seltenix.UnionProvider;

/**
 * Login provider for China Unicom one-key login, built on UnicomPreLogin: the pre-login's access
 * code (checked against the number at init) is exchanged for the user; it is used up by the login.
 */
public class UnicomLogin implements UnionProvider {
    private final String appId;
    private final String service;
    private final UnicomPreLogin preLogin;
    private final LoginExchanger sdkClient;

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

    @Override
    public void init(ClientConfig config, OnResultListener listener) {
        preLogin.login2(config.cuKey(), service, true, listener);
        sdkClient.setSession(config.cuKey());
    }

    @Override
    public PreLoginStatus preLoginStatus() {
        return preLogin.getPreLoginStatus();
    }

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
    public void login(Activity activity, ClientConfig config, final LoginUiModel model,
                      final OnLoginFinishedListener listener, final AccountNegotiation negotiation) {
        preLogin.preLogin(new ResultCallback<UnicomPreLoginStatus>() {
            @Override
            public void onResult(AlResult<UnicomPreLoginStatus> result) {
                Logger.debug("====== 3.1 UnicomLogin pre-login: %s", result.success());
                if (!result.success()) {
                    OneKeyLoginSdk.notifyLoginFinished(listener, result.code(), result.message());
                    return;
                }
                sdkClient.exchangeToken(ClientConfig.cuApi(),
                        buildParams("", new HashMap<>(model.extraArg())),
                        OneKeyLoginSdk.getInstance().getLoginListener(),
                        negotiation);
            }
        });
    }

    @Override
    public void requestToken(String username) {
        sdkClient.exchangeMultiToken(ClientConfig.cuApi(),
                buildParams(username, new HashMap<String, String>()),
                OneKeyLoginSdk.getInstance().getLoginListener());
    }

    private Map<String, String> buildParams(String username, Map<String, String> params) {
        String accessCode = preLogin.getAccessCode();
        params.put("accessToken", accessCode);
        String clientId = OneKeyLoginSdk.getInstance().getClientId();
        params.put("clientId", clientId);
        String pkgName = PackageUtils.getPackageName();
        params.put("packageName", pkgName);
        params.put("service", service);
        params.put("username", username);
        params.put("sign", SignUtil.sign(accessCode, clientId, pkgName, service, username));
        return params;
    }
}

/*
 * Runs the Unicom pre-login and keeps its outcome in a single status field that the getters read.
 * Both preLogin methods funnel into requestPreLogin. It asks the Unicom SDK for the masked number
 * and access code, optionally verifies the phone over HTTP, then calls its listener with the
 * status text. The first preLogin records the app key, service type and phone-check flag and
 * always requests. The second reuses a still-valid status and otherwise requests with whatever
 * settings were last recorded.
 */
package cn.m4399.login.union.unicom;

import cn.com.chinatelecom.account.sdk.ResultListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.main.ClientConfig;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.main.OneKeyLoginSdk;
import cn.m4399.login.union.main.SignUtil;
import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.HttpClient;

import com.sdk.base.api.CallBack;
import com.sdk.mobile.manager.login.cucc.UiOauthManager;

import java.util.HashMap;
import java.util.Map;

import seltenix.LoginSdk;
import seltenix.Logger;
import seltenix.PackageUtils;
import seltenix.ReportBuilder;
import seltenix.Reporter;
import seltenix.ResultCallback;
import seltenix.Tracer;

class UnicomPreLogin {
    /**
     * Null before any pre-login; reset() replaces it with a default status whose code 80104 never
     * passes isValid.
     */
    private UnicomPreLoginStatus status;
    private String appKey;
    private String serviceType;
    private boolean checkPhone;

    void reset() {
        status = new UnicomPreLoginStatus();
    }

    private boolean isStatusValid() {
        return status != null && status.isValid();
    }

    PreLoginStatus getPreLoginStatus() {
        if (status != null) {
            // Wraps the stored code, masked number and phone-check flag with type "CU"; with no
            // status yet, a placeholder with 80104 and "UN" is returned.
            return new PreLoginStatus(status.code, "CU", 1, status.fakeMobile, status.phoneChecked);
        } else {
            return new PreLoginStatus(80104, "UN", 3, "");
        }
    }

    String getFakeMobile() {
        return status != null ? status.fakeMobile : "";
    }

    void preLogin(String appKey, String service, boolean checkPhone, OnResultListener listener) {
        this.appKey = appKey;
        this.serviceType = service;
        this.checkPhone = checkPhone;
        requestPreLogin(new ResultListener() {
            @Override
            public void onResult(String result) {
                Logger.debug("====== 1.2 Pre-Login CU SDK: %s", isStatusValid());
                Logger.verbose("****** 1.2 Pre-Login CU SDK: %s", result);
                // The listener gets the stored status's code and message, not the string passed
                // in, so it sees any replacement made by checkPhone.
                listener.onResult(status.code, status.msg);
            }
        });
    }

    void preLogin(ResultCallback<UnicomPreLoginStatus> callback) {
        // A still-valid status answers with AlResult.OK at once, and no request is made.
        if (isStatusValid()) {
            Logger.info("====== 2.1.0 CU SDK use current preLogin state");
            callback.onResult(new AlResult<>(AlResult.OK));
            return;
        }

        requestPreLogin(new ResultListener() {
            @Override
            public void onResult(String result) {
                Logger.debug("====== 2.1.1 CU SDK preLogin: %s", isStatusValid());
                Logger.verbose("****** 2.1.1 CU SDK preLogin: %s", result);
                // The result's success flag is the status's validity, so a code 0 response that
                // has expired still counts as a failure.
                callback.onResult(new AlResult<>(status.code, status.isValid(), status.msg));
            }
        });
    }

    private void requestPreLogin(final ResultListener listener) {
        final Tracer tracer = new Tracer()
                .setup("unicom", serviceType, appKey)
                .step("pre_login")
                .build();

        // Read once so that the same operator code goes into every report of this attempt.
        final String simOperator = MNC.value();

        final UiOauthManager manager = UiOauthManager.getInstance(LoginSdk.getContext());
        // First step: get the masked phone number and accessCode.
        manager.login(10000, new CallBack<Object>() {
            @Override
            public void onSuccess(int code, String msg, int operateType, Object data, String authCode) {
                status = UnicomPreLoginStatus.parseResponse(code, msg, operateType, authCode, data);
                // Only a valid status is traced. With checkPhone set, the listener is called after
                // the HTTP check instead of here.
                if (status.isValid()) {
                    tracer.report();
                    if (checkPhone) {
                        checkPhone(simOperator, listener);
                    } else {
                        listener.onResult(status.toString());
                    }
                } else {
                    // An invalid success response is reported with the status as JSON and is still
                    // passed to the listener.
                    Reporter.send(new ReportBuilder()
                            .putSubject("pre_login")
                            .putValue("p3rdErr", status.toJson())
                            .putThirdParty("unicom", "4.0.4.2", simOperator, appKey)
                            .build());
                    listener.onResult(status.toString());
                }
            }

            @Override
            public void onFailed(int errorCode, int operateType, String msg, String authCode) {
                // A failure status has no access code and an expiry of 0, so isValid is false.
                status = new UnicomPreLoginStatus(errorCode, msg, operateType, authCode);
                Reporter.send(new ReportBuilder()
                        .putSubject("pre_login")
                        .putValue("p3rdErr", status.toJson())
                        .putThirdParty("unicom", "4.0.4.2", simOperator, appKey)
                        .build());
                listener.onResult(status.toString());
            }
        });
    }

    private void checkPhone(String simOperator, final ResultListener listener) {
        // Sends the access code, client ID, package name, service type and an empty username to
        // the Unicom check API, signed over those same values in that order.
        Map<String, String> params = new HashMap<>();
        params.put("action", "check");
        params.put("accessToken", status.accessCode);
        final String clientId = OneKeyLoginSdk.getInstance().getClientId();
        params.put("clientId", clientId);
        final String pkgName = PackageUtils.getPackageName();
        params.put("packageName", pkgName);
        params.put("service", serviceType);
        final String phone = "";
        params.put("username", phone);
        final String sign = SignUtil.sign(status.accessCode, clientId, pkgName, serviceType, phone);
        params.put("sign", sign);

        final Tracer tracer = new Tracer()
                .setup("unicom", serviceType, appKey)
                .step("check_phone")
                .build();
        HttpClient.getSecureInstance()
                .url(ClientConfig.cuApi())
                .params(params)
                .execute(CheckPhoneResponse.class, new ResultCallback<CheckPhoneResponse>() {
                    @Override
                    public void onResult(AlResult<CheckPhoneResponse> result) {
                        if (result.success()) {
                            tracer.report();
                            final CheckPhoneResponse res = result.data();
                            // On success only the phone-checked flag changes; the rest of the
                            // status is kept.
                            status.phoneChecked = res.checked;
                        } else {
                            Reporter.send(new ReportBuilder()
                                    .putSubject("check_phone")
                                    .putResult(result)
                                    .putThirdParty("unicom", "4.0.4.2", simOperator, appKey)
                                    .build());
                            // A failed check replaces the whole status with the HTTP result's code
                            // and message, dropping the masked number and access code.
                            status = new UnicomPreLoginStatus(result);
                        }
                        listener.onResult(status.toString());
                    }
                });

    }

    String getAccessCode() {
        // Empty string when no pre-login has run.
        return status != null ? status.accessCode : "";
    }
}

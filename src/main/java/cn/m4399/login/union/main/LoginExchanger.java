/*
 * Exchanges a login token over HTTP and turns the server's answer into a listener callback and a
 * report. The app id, key, channel and optional session are attached to every report. Each
 * exchange starts a LoginReporter before the request. A successful result with code 100 finishes
 * that reporter and gives the listener code 0 and a User built from the token data. Other outcomes
 * go through reportResult, which notifies the listener and reports under "login" or "multi_login".
 * Only exchangeToken can pass a non-100 success to a non-default AccountNegotiation so that an
 * account can be chosen.
 */
package cn.m4399.login.union.main;

import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.User;
import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.HttpClient;

import java.util.Map;

import seltenix.LoginReporter;
import seltenix.Logger;
import seltenix.ReportBuilder;
import seltenix.Reporter;
import seltenix.ResultCallback;

public class LoginExchanger {
    private final String appId;
    private final String appKey;
    private final String channel;
    /**
     * Null until setSession is called. It is read once when the reporter is created and again when
     * a failure is reported, so changing it during a request can put two different values in the
     * reports.
     */
    private String session;

    public LoginExchanger(String appId, String appKey, String channel) {
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void exchangeToken(
            String path,
            Map<String, String> params,
            final OnLoginFinishedListener listener,
            final AccountNegotiation negotiation
    ) {
        // Created before the request, so begin() marks the start of the exchange. It is finished
        // only on the code-100 path.
        final LoginReporter reporter = createReporter();
        HttpClient.request()
                .url(path)
                .params(params)
                .execute(TokenData.class, new ResultCallback<TokenData>() {
                    @Override
                    public void onResult(AlResult<TokenData> result) {
                        Logger.debug("****** 4.0 Login-Exchange token: %s", result);
                        Logger.record("====== 4.0 Login-Exchange token: %s", result.success());

                        if (result.success()) {
                            final TokenData data = result.data();
                            // A successful HTTP result can still carry a code other than 100, for
                            // example when the account must be chosen from several candidates.
                            if (result.code() == 100) {
                                reporter.finish();

                                listener.onLoginFinished(
                                        0L, result.message(), User.fromResult(data)
                                );
                            } else if (negotiation instanceof DefaultNegotiation) {
                                // With the default negotiation, a non-100 success is not offered
                                // for account choice. It is reported to the listener as a failure.
                                reportResult(listener, result, "login");
                            } else {
                                // Any other negotiation gets the masked phone and the candidate
                                // list, and the listener is not notified on this path.
                                negotiation.onMultiAccount(data.desensitizedPhone, data.candidates);
                            }
                        } else {
                            reportResult(listener, result, "login");
                        }
                    }
                });
    }

    public void exchangeMultiToken(
            String path, Map<String, String> params, final OnLoginFinishedListener listener) {
        final LoginReporter reporter = createReporter();
        HttpClient.request()
                .url(path)
                .params(params)
                .execute(TokenData.class, new ResultCallback<TokenData>() {
                    @Override
                    public void onResult(AlResult<TokenData> result) {
                        Logger.debug("****** 4.1 Login-Exchange token: %s", result);
                        Logger.record("====== 4.1 Login-Exchange token: %s", result.success());

                        if (result.success()) {
                            final TokenData data = result.data();
                            // There is no negotiation branch here, so every successful non-100
                            // code is reported as a failure under "multi_login".
                            if (result.code() == 100) {
                                reporter.finish();

                                listener.onLoginFinished(
                                        0L, result.message(),
                                        User.fromResult(data)
                                );
                            } else {
                                reportResult(listener, result, "multi_login");
                            }
                        } else {
                            reportResult(listener, result, "multi_login");
                        }
                    }
                });
    }

    /**
     * Passes the server's code and message to the listener through
     * OneKeyLoginSdk.notifyLoginFinished, then sends a report under the given subject. This report
     * includes appKey, which createReporter leaves out.
     */
    private void reportResult(
            OnLoginFinishedListener listener, AlResult<TokenData> result, String subject) {
        OneKeyLoginSdk.notifyLoginFinished(listener, result.code(), result.message());
        Reporter.report(
                new ReportBuilder().putSubject(subject).putResult(result)
                        .putAppInfo(appId, appKey, channel, session).build()
        );
    }

    /**
     * Uses the subject "login" for both exchange methods. begin() is called last, so the returned
     * reporter has already started.
     */
    private LoginReporter createReporter() {
        return new LoginReporter()
                .putAppInfo(appId, channel, session)
                .putSubject("login")
                .begin();
    }
}

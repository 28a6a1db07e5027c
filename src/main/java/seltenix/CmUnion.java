/*
 * Runs one-key login through the GenAuthnHelper carrier SDK, then trades the carrier token for an
 * account through LoginExchanger. init checks that the config holds an id and key, starts
 * pre-login and sets the exchanger session. login waits for that pre-login to finish before it
 * opens the carrier auth page. While the page is open, a lifecycle hook themes it and wires its
 * return and other-login buttons to result codes 80200 and 80201. The token callback either closes
 * the page and exchanges the token, or ends the login with the failure code; requestToken reuses
 * the token kept from the last successful login.
 */
package seltenix;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.main.ClientConfig;
import cn.m4399.login.union.main.LoginExchanger;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.main.OneKeyLoginSdk;
import cn.m4399.login.union.main.SignUtil;
import cn.m4399.login.union.support.AlResult;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CmUnion implements UnionProvider {
    private final String appId;
    private final String service;
    private final CmPreLogin preLogin;
    private final LoginExchanger sdkClient;

    /**
     * Set from config.cmApi() only when pre-login succeeds inside login; both the login exchange
     * and requestToken send to this endpoint.
     */
    private String exchangeApi;
    /**
     * Kept from the last successful auth callback; buildParams reads its accessToken, so both
     * exchanges need a successful login first.
     */
    private CmToken tokenResult;
    private GenAuthnHelper authHelper;
    /**
     * Lifecycle hook of the most recent auth page, kept so the next registerExtendView can
     * unregister it before adding a new one.
     */
    private ActivityCallbacks extendViewCallbacks;

    public CmUnion(String appId, String service) {
        this.appId = appId;
        this.service = service;
        this.preLogin = new CmPreLogin();
        // The exchanger is tagged with the SDK name, a version string and this provider's appId;
        // its session is set later in init from the config id.
        this.sdkClient = new LoginExchanger("cmcc", "5.9.3", appId);
    }

    /**
     * Looks up the SDK's shared helper with the context stored by LoginSdk, so LoginSdk must hold
     * a context before this runs.
     */
    static GenAuthnHelper getAuthHelper() {
        return GenAuthnHelper.getInstance(LoginSdk.getContext());
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public void init(ClientConfig config, OnResultListener listener) {
        // When configuration is missing the listener gets code 180 and setup stops there.
        if (TextUtils.isEmpty(config.cmId()) || TextUtils.isEmpty(config.cmKey())) {
            listener.onResult(180L,
                    ResUtils.string(R.string.m4399_login_error_config_miss));
            return;
        }

        Logger.error("****** 0 CmUnion version: %s", "quick_login_android_5.9.3");

        // authHelper is only assigned once the config check has passed, so openAuth relies on an
        // init that got this far.
        authHelper = getAuthHelper();

        // Pre-login starts here, and both preLogin and login later receive its outcome through
        // waitFor.
        preLogin.preLogin(service, config, listener);
        sdkClient.setSession(config.cmId());
    }

    @Override
    public void preLogin(final OnResultListener listener) {
        // Only the code and message of the pre-login result are forwarded; the CmResult payload is
        // dropped.
        preLogin.waitFor(new ResultCallback<CmResult>() {
            @Override
            public void onResult(AlResult<CmResult> result) {
                listener.onResult(result.code(), result.message());
            }
        });
    }

    @Override
    public PreLoginStatus preLoginStatus() {
        return preLogin.status();
    }

    @Override
    public void login(final Activity activity,
                      final ClientConfig config,
                      final LoginUiModel model,
                      final OnLoginFinishedListener listener,
                      final AccountNegotiation negotiation) {
        preLogin.waitFor(new ResultCallback<CmResult>() {
            @Override
            public void onResult(AlResult<CmResult> result) {
                if (result.success()) {
                    // The endpoint is recorded before the page opens, so the token callback and a
                    // later requestToken use the config of this login.
                    CmUnion.this.exchangeApi = config.cmApi();
                    openAuth(activity, config.cmId(), config.cmKey(), model, negotiation);
                    return;
                }
                // A failed pre-login ends the login with its own code and message, and the auth
                // page is never opened.
                OneKeyLoginSdk.notifyLoginFinished(listener, result.code(), result.message());
            }
        });
    }

    private void openAuth(final Activity activity,
                          final String cmId,
                          String cmKey,
                          final LoginUiModel model,
                          final AccountNegotiation negotiation) {
        // Every callback below reports to the SDK-wide login listener held by OneKeyLoginSdk, not
        // to the listener passed to login.
        final OnLoginFinishedListener listener = OneKeyLoginSdk.getInstance().getLoginListener();

        // Hook auth page in callback.
        authHelper.setPageInListener(new GenLoginPageInListener() {

            @Override
            public void onLoginPageInComplete(String code, JSONObject jsonObject) {
                Logger.debug("====== 3.3 CmUnion activity start result: %s(%s)", code, "200087");
                // Code 200087 returns without notifying anyone; any other page-in code ends the
                // login with the code parsed as an int and the JSON text as the message.
                if (code.equals("200087")) {
                    return;
                }

                OneKeyLoginSdk.notifyLoginFinished(listener,
                        Integer.parseInt(code),
                        String.valueOf(jsonObject));
            }
        });

        Logger.info("====== 3.2 CmUnion use 3rd service...");
        MNC.showP3rdAndMNC(R.string.m4399_login_3rd_cm);

        // The hook has to be registered before loginAuth starts the auth activity, so that the
        // page's create and resume events reach it.
        registerExtendView(activity, model);

        authHelper.loginAuth(cmId, cmKey, new GenTokenListener() {

            @Override
            public void onGetTokenComplete(int code, JSONObject jsonObject) {
                final CmToken token = CmToken.parse(jsonObject);
                Logger.debug("====== 3.3 CmUnion callback: %s", token.isSuccess());
                Logger.error("****** 3.3 CmUnion callback: %s, %s", code, token.code);

                if (token.isSuccess()) {
                    CmUnion.this.tokenResult = token;
                    // Close auth page.
                    authHelper.quitAuthActivity();
                    // Sends an empty username. The extra args are copied into a new map, so the
                    // keys buildParams writes override same-named extra args without changing the
                    // model's own map.
                    sdkClient.exchangeToken(CmUnion.this.exchangeApi,
                            buildParams("", new HashMap<>(model.extraArg())),
                            listener,
                            negotiation);
                } else {
                    int resultCode = token.code;
                    // Back or switch to another login way.
                    boolean byUser = resultCode == 80200 || resultCode == 80201;
                    // The page closes for user exits and when the token asks for it; any other
                    // failure leaves the page open.
                    if (byUser || token.shouldQuitPage()) {
                        // Close auth page.
                        authHelper.quitAuthActivity();
                    }

                    // User exits are not reported as failures, yet every failure, whether
                    // user-driven or not, still reaches the listener below.
                    if (!byUser) {
                        reportFailure(resultCode, token, cmId);
                    }

                    OneKeyLoginSdk.notifyLoginFinished(listener,
                            token.code,
                            token.message);
                }
                // Runs after both the success and the failure branch of the token callback.
                preLogin.complete();
            }
        }, 110);
    }

    /**
     * The hook themes the auth page and binds its buttons, then removes itself once a button has
     * been bound; until then it stays registered and reacts to every matching activity.
     */
    private void registerExtendView(final Activity activity, final LoginUiModel model) {
        Logger.warn("==== registerExtendView  ====");
        // The hook of an earlier login that never found its buttons goes first.
        activity.getApplication().unregisterActivityLifecycleCallbacks(extendViewCallbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(extendViewCallbacks = new ActivityCallbacks() {
            private boolean isAuthActivity(Activity act) {
                // Matches the auth page by its class name, so the app's other activities pass
                // through the hook unchanged.
                return act.getClass().getName().equals("com.cmic.gen.sdk.view.GenLoginAuthActivity");
            }

            // Runs on pre-create, create and resume. Each run builds a new ThemeImpl, applies it
            // to the page, binds the two buttons and hands the built config to the helper.
            private void applyTheme(Activity activity1) {
                if (!isAuthActivity(activity1)) {
                    return;
                }
                ThemeProvider theme = new ThemeImpl(model);
                theme.apply(activity1, model);

                GenAuthThemeConfig.Builder builder = theme.buildConfig(activity1, model);

                // The return button reports 80200 and the other-login button 80201, the same codes
                // the token callback treats as user exits.
                bindClick(activity1, R.id.ct_account_nav_return, 80200, R.string.unicom_message_80200);

                bindClick(activity1, R.id.ct_account_other_login_way, 80201, R.string.unicom_message_80201);

                authHelper.setAuthThemeConfig(builder.build());
            }

            @Override
            public void onActivityCreated(Activity activity1, Bundle savedInstanceState) {
                Logger.warn("++++ onActivityCreated  ++++");
                applyTheme(activity1);
            }

            // The platform only calls this from API level 29, so on older devices the theme is
            // first applied in onActivityCreated.
            @Override
            public void onActivityPreCreated(Activity activity1, Bundle savedInstanceState) {
                Logger.warn("---- onActivityPreCreated  ----");
                applyTheme(activity1);
            }

            @Override
            public void onActivityResumed(Activity activity1) {
                Logger.warn("++++ onActivityResumed  ++++");
                applyTheme(activity1);
            }

            // Does nothing while the view is not yet in the layout. Once the view is found, a
            // click ends the login with the given code and string message and finishes the page.
            private void bindClick(final Activity activity1, int id, final int code, final int message) {
                View view = activity1.findViewById(id);
                if (view == null) {
                    return;
                }

                view.setClickable(true);
                view.setFocusable(true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OneKeyLoginSdk.getInstance().getLoginListener().onLoginFinished(code,
                                ResUtils.string(message),
                                null);
                        activity1.finish();
                    }
                });

                // Unregisters the whole hook as soon as the first button is found, so later
                // lifecycle events no longer re-theme the page.
                activity1.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    /**
     * The appId parameter receives the cm id from openAuth, not the field, and goes into the
     * third-party section of the report.
     */
    private void reportFailure(int code, CmToken token, String appId) {
        Reporter.report(new ReportBuilder()
                .putSubject("3rd_login")
                .putResult(new AlResult<>(code, false, "cm union login failure", token))
                .putThirdParty("cmcc", "5.9.3", MNC.value(), appId)
                .build());
    }

    @Override
    public void requestToken(String username) {
        // Needs exchangeApi and tokenResult from an earlier successful login; the username is sent
        // both as a field and as part of the signature.
        sdkClient.exchangeMultiToken(this.exchangeApi,
                buildParams(username, new HashMap<String, String>()),
                OneKeyLoginSdk.getInstance().getLoginListener());
    }

    /**
     * Writes six entries into the given map and returns that same map. The signature covers
     * accessToken, clientId, packageName, service and username in that order, so changing any of
     * these values or their order changes the sign. For login, username is empty, and that empty
     * value is signed as well.
     */
    private Map<String, String> buildParams(String username, Map<String, String> params) {
        params.put("accessToken", this.tokenResult.accessToken);
        String clientId = OneKeyLoginSdk.getInstance().getClientId();
        params.put("clientId", clientId);
        String pkgName = PackageUtils.getPackageName();
        params.put("packageName", pkgName);
        params.put("service", service);
        params.put("username", username);
        params.put("sign", SignUtil.sign(
                this.tokenResult.accessToken,
                clientId,
                pkgName,
                service,
                username));
        return params;
    }
}

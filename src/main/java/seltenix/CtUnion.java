/*
 * Runs one-key login through the CtAuth carrier SDK and trades the returned codes for an account
 * through LoginExchanger. init checks the key, secret and API in the config, initialises CtAuth,
 * starts pre-login and sets the exchanger session. login waits for pre-login before it opens the
 * auth page built by ViewFactory. A lifecycle hook on the auth activity adds extend views and
 * keeps the privacy checkbox state across pause and resume. The auth callback either closes the
 * page and exchanges accessCode and authCode, or closes it when needed, reports non-user failures
 * and notifies the login listener; requestToken reuses the kept codes.
 */
package seltenix;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.CheckBox;

import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;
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

import java.util.HashMap;
import java.util.Map;

public class CtUnion implements UnionProvider {
    private final String appId;
    private final String service;
    private final CtPreLogin preLogin;
    private final LoginExchanger sdkClient;

    /**
     * Set by initSdk; it serves as the pre-login key, as the exchanger session and as the appId in
     * failure reports.
     */
    private String ctKey;
    private String exchangeApi;
    /**
     * Only initSdk sets this. While it is false, preLogin answers 80103, and login runs initSdk
     * itself.
     */
    private boolean initialized;

    private CtToken tokenResult;
    private ActivityCallbacks extendViewCallbacks;

    public CtUnion(String appId, String service) {
        this.appId = appId;
        this.service = service;
        this.preLogin = new CtPreLogin();
        // Unlike CmUnion, the exchanger here is created with service rather than appId.
        this.sdkClient = new LoginExchanger("tianyi", "4.5.9", service);
    }

    @Override
    public String getAppId() {
        return appId;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void init(ClientConfig config, OnResultListener listener) {
        // When configuration is missing the listener gets code 180 and setup stops there.
        if (TextUtils.isEmpty(config.ctKey()) ||
                TextUtils.isEmpty(config.ctSecret()) ||
                TextUtils.isEmpty(config.ctApi())) {
            listener.onResult(180L,
                    ResUtils.string(R.string.m4399_login_error_config_miss));
            return;
        }

        initSdk(config);

        // Uses the key that initSdk stored just above.
        preLogin.preLogin(ctKey, service, listener);
        sdkClient.setSession(ctKey);
    }

    private void initSdk(ClientConfig config) {
        ctKey = config.ctKey();
        CtAuth.getInstance().init(LoginSdk.getContext(), ctKey, config.ctSecret(), LoginSdk.getOptions().debuggable);
        initialized = true;
        Logger.debug("====== 1.2 Init 3rd service: %s ======", getAppId() + ", " + isInitialized());
    }

    @Override
    public PreLoginStatus preLoginStatus() {
        return preLogin.status();
    }

    @Override
    public void preLogin(final OnResultListener listener) {
        // Without an earlier init, the caller gets 80103 at once and nothing waits on pre-login.
        if (!isInitialized()) {
            listener.onResult(80103L,
                    ResUtils.string(R.string.m4399_login_error_not_init));
            return;
        }
        preLogin.waitFor(new ResultCallback<CtResult>() {
            @Override
            public void onResult(AlResult<CtResult> result) {
                listener.onResult(result.code(), result.message());
            }
        });
    }

    @Override
    public void login(final Activity activity,
                      final ClientConfig config,
                      final LoginUiModel model,
                      final OnLoginFinishedListener listener,
                      final AccountNegotiation negotiation) {
        // This lazy path only sets up CtAuth and ctKey. Starting a pre-login and setting the
        // exchanger session happen in init alone.
        if (!initialized) {
            this.initSdk(config);
            Logger.debug("====== 3.1 CtUnion: 3rd service OK: %s", this.initialized);
        }

        preLogin.waitFor(new ResultCallback<CtResult>() {
            @Override
            public void onResult(AlResult<CtResult> result) {
                if (result.success()) {
                    CtUnion.this.exchangeApi = config.ctApi();
                    openAuth(activity, model, negotiation);
                    return;
                }
                OneKeyLoginSdk.notifyLoginFinished(listener, result.code(), result.message());
            }
        });
    }

    private void openAuth(final Activity activity,
                          final LoginUiModel model,
                          final AccountNegotiation negotiation) {
        final OnLoginFinishedListener listener = OneKeyLoginSdk.getInstance().getLoginListener();

        // The factory is kept for the callback, which reads its customized flag to decide whether
        // the page closes on failure.
        final ViewFactory factory = new ViewFactory(activity.getLayoutInflater());
        Logger.info("====== 3.2 CtUnion use 3rd service...");
        MNC.showP3rdAndMNC(R.string.m4399_login_3rd_ct);

        // The hook must be registered before openAuthActivity, so that the page's first resume
        // applies the extend views.
        registerExtendView(activity, model);

        CtAuth.getInstance().openAuthActivity(activity,
                factory.createPageView(model),
                factory.createDialogView(model),
                new ResultListener() {
                    @Override
                    public void onResult(String s) {
                        final CtToken token = CtToken.parse(s);

                        Logger.debug("====== 3.3 CtUnion callback: %s", token.isSuccess());
                        Logger.error("****** 3.3 CtUnion callback: %s", token.code());

                        if (token.isSuccess()) {
                            // Close auth page.
                            CtAuth.getInstance().finishAuthActivity();

                            CtUnion.this.tokenResult = token;
                            // Extra args are copied into a new map, so the entries buildParams
                            // writes override same-named extra args without changing the model.
                            sdkClient.exchangeToken(CtUnion.this.exchangeApi,
                                    buildParams("", new HashMap<>(model.extraArg())),
                                    listener,
                                    negotiation);
                        } else {
                            int code = token.code();
                            // Back or switch to another login way.
                            boolean byUser = code == 80200 || code == 80201;
                            // && binds tighter than ||. The page closes for user exits, or when
                            // the model has no extend view and the factory did not customize the
                            // page. For example, 80200 always closes it, while another code on a
                            // customized page leaves it open.
                            if (byUser || model.noExtendView() && !factory.customized) {
                                // Close auth page.
                                CtAuth.getInstance().finishAuthActivity();
                            }

                            if (!byUser) {
                                reportFailure(code, token);
                            }

                            OneKeyLoginSdk.notifyLoginFinished(listener,
                                    code,
                                    token.message());
                        }

                        // Runs after both the success and the failure branch.
                        preLogin.complete();
                    }
                });
    }

    /**
     * Unlike CmUnion's hook, this one never unregisters itself; it stays active until the next
     * login replaces it.
     */
    private void registerExtendView(final Activity activity, final LoginUiModel model) {
        // The hook of the page opened before goes first.
        activity.getApplication().unregisterActivityLifecycleCallbacks(extendViewCallbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(extendViewCallbacks = new ActivityCallbacks() {

            // Stays -1 until the auth page is first paused. After a pause, 0 means the box was
            // checked and 1 that it was unchecked.
            private int privacyState = -1;

            @Override
            public void onActivityPaused(Activity activity1) {
                if (activity1.getClass().getName().equals("cn.com.chinatelecom.account.sdk.ui.AuthActivity")) {
                    CheckBox cb = activity1.findViewById(R.id.ct_auth_privacy_checkbox);
                    if (cb != null) {
                        privacyState = cb.isChecked() ? 0 : 1;
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity1) {
                if (activity1.getClass().getName().equals("cn.com.chinatelecom.account.sdk.ui.AuthActivity")) {
                    // Extend views are applied again on every resume of the auth page.
                    ExtendViews.apply(activity1, model.extendViewHolders());

                    CheckBox cb = activity1.findViewById(R.id.ct_auth_privacy_checkbox);
                    // The model's default is applied only while no pause has been seen, so a
                    // choice the user made survives leaving and returning to the page.
                    if (cb != null && privacyState == -1) {
                        cb.setChecked(model.privacyChecked());
                    }
                }
            }
        });
    }

    /**
     * ctKey fills the appId of the third-party section in the report.
     */
    private void reportFailure(int code, CtToken token) {
        Reporter.report(new ReportBuilder()
                .putSubject("3rd_login")
                .putResult(new AlResult<>(code, false, "3rd login failure", token))
                .putThirdParty("tianyi", "4.5.9", MNC.value(), ctKey)
                .build());
    }

    @Override
    public void requestToken(String username) {
        // Depends on tokenResult from an earlier successful login; before that, buildParams fails
        // with a null reference.
        sdkClient.exchangeMultiToken(this.exchangeApi,
                buildParams(username, new HashMap<String, String>()),
                OneKeyLoginSdk.getInstance().getLoginListener());
    }

    /**
     * Writes seven entries into the given map and returns it. The signature covers accessCode,
     * authCode, clientId, packageName, service and username in that order, so each of these must
     * match the value sent alongside it.
     */
    private Map<String, String> buildParams(String username, Map<String, String> params) {
        params.put("accessCode", this.tokenResult.accessCode);
        params.put("authCode", this.tokenResult.authCode);
        String clientId = OneKeyLoginSdk.getInstance().getClientId();
        params.put("clientId", clientId);
        String pkgName = PackageUtils.getPackageName();
        params.put("packageName", pkgName);
        params.put("service", service);
        params.put("username", username);
        params.put("sign", SignUtil.sign(this.tokenResult.accessCode,
                this.tokenResult.authCode,
                clientId,
                pkgName,
                service,
                username));
        return params;
    }
}

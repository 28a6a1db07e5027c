/*
 * Serves as the public entry point of the one-key login flow: a lazily created singleton that
 * keeps the client identity, a config loader and a login initializer. init() must run first. It
 * records the client, sets up the shared LoginSdk and crash handler, then loads the config and
 * initializes a login provider. fetchConfigAndLogin walks the config's providers in turn until one
 * pre-logs in, and login opens the chosen provider's UI after checking its arguments. The listener
 * of the login in progress is kept so that account selection and notifyLoginFinished can reach it.
 */
package cn.m4399.login.union.main;

import android.app.Activity;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.AccountCandidate;
import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.Client;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.Options;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.UserAgentPart;

import java.util.Locale;

import seltenix.ActivityUtil;
import seltenix.CrashHandler;
import seltenix.DeviceInfo;
import seltenix.HashUtil;
import seltenix.LoginSdk;
import seltenix.Logger;
import seltenix.ResUtils;
import seltenix.ResultCallback;
import seltenix.UnionProvider;

public class OneKeyLoginSdk {
    private final ClientConfigLoader configLoader;
    /**
     * Upper-cased hash of the creation time in milliseconds, so it stays fixed for the life of the
     * single instance.
     */
    private final String sessionId;
    /**
     * －－－－－－－－－－ √ 渠道一键登录 －－－－－－－－－－
     */
    final LoginInitializer loginInitializer;
    /**
     * Set by init(). isInitialized, getClientId and getCustomer depend on it, and the latter two
     * throw NullPointerException before init.
     */
    private Client client;
    /**
     * Listener of the login in progress; it is set just before provider.login and cleared by
     * notifyLoginFinished or clearListener.
     */
    OnLoginFinishedListener loginListener;

    static {
        LoginSdk.log("login_union", "release");
    }

    private OneKeyLoginSdk() {
        this.sessionId = HashUtil.encode(String.valueOf(System.currentTimeMillis())).toUpperCase();
        this.configLoader = new ClientConfigLoader();
        this.loginInitializer = new LoginInitializer();
    }

    public static OneKeyLoginSdk getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Init SDK. Call it before using OneKeyLoginSdk.
     *
     * @param options  Custom configuration.
     * @param client   The appId and customer of the application.
     * @param listener The listener of results.
     */
    public void init(Options options, Client client, OnResultListener listener) {
        // Stored first because the config URL built during the load below reads the client ID and
        // customer through this field.
        this.client = client;

        // Debugging is always switched off here; options.debuggable() is only written to the log
        // below.
        LoginSdk.init(new LoginSdk.Options(options.appContext())
                .setAppId(this.client.id())
                .setDebuggable(false)
                .addInterceptor(buildUserAgent())
                .setSdkVersion(OneKeyLoginSdk.getVersion())
                .setSdkName("login_union"));

        // Install the crash handler.
        CrashHandler.install();

        Logger.notice("====== 1.0 Init SDK: %s, %s, %s", getVersion(), options.debuggable(), client.id());

        // First: fetch config file from remote, and cache for next using, then init the login service.
        configLoader.loadCachedConfig(new ResultCallback<ClientConfig>() {
            @Override
            public void onResult(AlResult<ClientConfig> state) {
                Logger.notice("====== 1.1 Init SDK: %s", state);

                if (state.success()) {
                    final ClientConfig config = state.data();
                    loginInitializer.init(config, new LoginInitializer.InitCallback() {
                        @Override
                        public void onInit(long errorCode, String msg, UnionProvider provider) {
                            // When the config still has another third party to try, init reports 0
                            // "success" whatever the initializer returned, which leaves the
                            // fallback to fetchConfigAndLogin.
                            if (config.hasNextP3rd()) {
                                // when exists next 3rd, failure is OK
                                listener.onResult(0, "success");
                            } else {
                                listener.onResult(errorCode, msg);
                            }
                        }
                    });
                } else {
                    listener.onResult(state.code(), state.message());
                }
            }
        });
    }

    private UserAgentPart buildUserAgent() {
        // Example result: "OneKeyLoginSDK/2.8.4(<model>;1080x1920;96)" for a 1080 by 1920 screen;
        // 96 matches the build number in getVersion.
        final String version = "2.8.4".replace("-SNAPSHOT", "");
        final String userAgent = String.format(Locale.getDefault(), "OneKeyLoginSDK/%s(%s;%dx%d;%d)",
                version, DeviceInfo.model, ResUtils.getScreenWidth(),
                ResUtils.getScreenHeight(), 96);
        return new UserAgentPart(0, userAgent);
    }

    /**
     * Get SDK authorized configuration.
     */
    public void fetchConfigAndLogin(OnResultListener listener) {
        if (listener == null) {
            Logger.warn("OnResultListener invalid, error code: %s", 2);
            return;
        }

        // 80103 with the not-initialized message is the same code checkLoginArgs uses for this
        // case.
        if (!isInitialized()) {
            listener.onResult(80103, ResUtils.getString(R.string.m4399_login_error_not_init));
            return;
        }

        configLoader.loadConfig(new ResultCallback<ClientConfig>() {
            @Override
            public void onResult(AlResult<ClientConfig> state) {
                if (state.success()) {
                    final ClientConfig config = state.data();
                    config.recycle();
                    // The same config object is used for every attempt, and tryLoginServices
                    // advances it in place with nextP3rd.
                    tryLoginServices(config, listener);
                } else {
                    listener.onResult(state.code(), state.message());
                }
            }
        });
    }

    /**
     * Try logging using the available service.
     */
    private void tryLoginServices(final ClientConfig config, OnResultListener listener) {
        // Each attempt initializes the config's current third party and pre-logs in through it; a
        // 0 from pre-login ends the chain. Example: if the first provider fails to initialize and
        // a next one exists, retry advances and recurses. If the second provider's pre-login then
        // returns 0, the listener gets that 0; with no next provider left, it gets the last error.
        loginInitializer.init(config, new LoginInitializer.InitCallback() {
            @Override
            public void onInit(final long errorCode, String msg, final UnionProvider provider) {
                Logger.debug("====== 2.0 Login-%s canSupport? %s, %s", provider == null ? "None" : provider.getAppId(),
                        errorCode, msg);

                // A zero code without a provider counts as failure and goes to retry.
                if (errorCode == 0 && provider != null) {
                    Logger.verbose("////// %s available", provider.getAppId());
                    provider.preLogin(new OnResultListener() {
                        @Override
                        public void onResult(long code, String message) {
                            if (code == 0) {
                                listener.onResult(code, message);
                            } else {
                                // The 2nd try: pre-login failed.
                                retry(code, message);
                            }
                        }
                    });
                } else {
                    Logger.verbose("////// cannot support service, has next p3rd? %s", config.hasNextP3rd());
                    // The 1st try: no login service available
                    retry(errorCode, msg);
                }
            }

            // Advances the config before recursing so that the next attempt uses the following
            // provider; without a next one, the error of this attempt is reported.
            private void retry(long errorCode, String msg) {
                if (config.hasNextP3rd()) {
                    Logger.warn("/=/=/=/======== WARING: retry more p3rd....");
                    config.nextP3rd();
                    tryLoginServices(config, listener);
                } else {
                    listener.onResult(errorCode, msg);
                }
            }
        });
    }

    /**
     * Request a login with login UI after checking the arguments and loading the client configuration.
     */
    public void login(final Activity activity, final OnLoginFinishedListener listener,
               final AccountNegotiation negotiation, final LoginUiModel model) {
        // Check input parameter.
        if (!checkLoginArgs(activity, listener, negotiation, model)) return;

        // Arguments were checked just before, and checkLoginArgs has already reported any
        // rejection to the listener.
        configLoader.loadConfig(new ResultCallback<ClientConfig>() {
            @Override
            public void onResult(AlResult<ClientConfig> state) {
                // Call back while errors.
                if (!state.success()) {
                    // Config failures go through notifyLoginFinished, which also clears the stored
                    // listener and refreshes the config.
                    notifyLoginFinished(listener, state.code(), state.message());
                    return;
                }

                loginInitializer.init(state.data(), new LoginInitializer.InitCallback() {
                    @Override
                    public void onInit(long errorCode, String msg, UnionProvider provider) {
                        // Call back while errors.
                        if (errorCode != 0 || provider == null) {
                            // Initializer errors go straight to the listener, so the stored
                            // listener and the config are left as they are.
                            listener.onLoginFinished(errorCode, msg, null);
                            return;
                        }

                        // Stored before provider.login so that onAccountSelected and
                        // notifyLoginFinished can reach the listener while the provider's UI is
                        // showing.
                        loginListener = listener;
                        final ClientConfig config = state.data();
                        provider.login(activity, config, model, listener, negotiation);
                    }
                });
            }
        });
    }

    /**
     * Request a login for industrial account with login UI, using the default account negotiation.
     *
     * @param activity Caller's activity.
     * @param listener The listener of results.
     * @param model    The model of the login UI.
     */
    public void loginWithDefaultNegotiation(final Activity activity, final OnLoginFinishedListener listener,
                                            LoginUiModel model) {
        login(activity, listener, new DefaultNegotiation(), model);
    }

    /**
     * Call back the result of {@code negotiation}.
     * <p>
     * If multiple accounts are exists at the same service provider, we must show a dialog to
     * let user select a suitable account. Once a account selected, call {@link #onAccountSelected(AccountCandidate)}.
     *
     * @param account Selected account information.
     */
    public void onAccountSelected(AccountCandidate account) {
        Logger.debug("======= Account Negotiation: %s", account);
        // With no provider initialized, the stored listener gets 100002 with the object-dead
        // message; if it was already cleared, notifyLoginFinished only logs.
        if (loginInitializer.getLoginImpl() == null) {
            notifyLoginFinished(loginListener, 100002, ResUtils.getString(R.string.m4399_login_error_object_dead));
        } else {
            // The selected account's username is handed to the provider to request the token.
            loginInitializer.getLoginImpl().requestToken(account.username());
        }
    }

    /**
     * Checks run in this order and stop at the first failure. A null listener is only logged,
     * since nothing can be called back. A null negotiation gives 4, a null or finishing activity
     * gives 1, no init gives 80103, and a nonzero privacy validation resource gives 5 with that
     * string. model must be non-null.
     */
    private boolean checkLoginArgs(Activity activity, OnLoginFinishedListener listener,
                                   AccountNegotiation negotiation, LoginUiModel model) {
        if (listener == null) {
            Logger.warn("OnLoginFinishedListener invalid, error code: %s", 2);
            return false;
        }

        if (negotiation == null) {
            notifyLoginFinished(listener, 4, ResUtils.getString(R.string.m4399_login_error_invalid_negotiation));
            return false;
        }

        if (!ActivityUtil.isAlive(activity)) {
            notifyLoginFinished(listener, 1, "'activity invalid: null or is finishing");
            return false;
        }

        if (!isInitialized()) {
            notifyLoginFinished(listener, 80103, activity.getString(R.string.m4399_login_error_not_init));
            return false;
        }

        final int errorRes = model.privacySpannableHolder().validate();
        if (errorRes != 0) {
            notifyLoginFinished(listener, 5, activity.getString(errorRes));
            return false;
        }

        Logger.warn("====== 2.0 Login-Check args: OK ======");
        return true;
    }

    public boolean isInitialized() {
        // Both the client from init and the shared LoginSdk context must be present.
        return client != null && LoginSdk.getContext() != null;
    }

    public PreLoginStatus getPreLoginStatus() {
        // Before any provider is initialized, a placeholder status with code 80103 and type "UN"
        // is returned.
        return loginInitializer.getLoginImpl() != null
                ? loginInitializer.getLoginImpl().preLoginStatus()
                : new PreLoginStatus(80103, "UN", 3, "");
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getClientId() {
        return client.id();
    }

    public String getCustomer() {
        return client.customer();
    }

    public synchronized void clearListener() {
        loginListener = null;
    }

    public OnLoginFinishedListener getLoginListener() {
        return loginListener;
    }

    /**
     * Reports the result once, drops the stored listener and, except for codes 80200 and 80201 or
     * before init, refetches the client config.
     */
    public static void notifyLoginFinished(OnLoginFinishedListener listener, long code, String description) {
        if (listener != null) {
            listener.onLoginFinished(code, description, null);
            final OneKeyLoginSdk sdk = getInstance();

            // Clears the SDK's stored listener whichever listener was passed in, so a later
            // onAccountSelected finds none.
            sdk.clearListener();
            // The refresh starts only after the listener's callback has returned.
            if (code != 80200 && code != 80201 && sdk.isInitialized()) {
                // refresh the client configuration.
                sdk.configLoader.reset();
            }
        } else {
            Logger.verbose("OnLoginFinishedListener invalid, maybe disposed, error code: %s", code);
        }
    }

    public static String getVersion() {
        return "2.8.4+96";
    }

    public UnionProvider getCurrentLogin() {
        return loginInitializer.getLoginImpl();
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and class initialization makes sure only one is created even when first calls run at the
     * same time.
     */
    private static final class InstanceHolder {
        private static final OneKeyLoginSdk instance = new OneKeyLoginSdk();

        private InstanceHolder() {
        }
    }
}

/*
 * Fetches the client configuration over HTTP and keeps the last valid one in memory so that later
 * calls can skip the request. Both load methods answer from the stored config while it passes
 * valid(). Otherwise they go through requestConfig, which stores a new config only when the server
 * returns one that passes valid(). The request URL is built once from the SDK's client ID, package
 * name and customer, so the SDK must be initialized before the first load. reset() drops the
 * stored config and asks the server again with the reset flag set.
 */
package cn.m4399.login.union.main;

import cn.m4399.login.union.R;
import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.HttpClient;

import seltenix.Logger;
import seltenix.PackageUtils;
import seltenix.ReportBuilder;
import seltenix.Reporter;
import seltenix.ResultCallback;

class ClientConfigLoader {
    /**
     * Last config that passed valid(); it is null until the first good response and again right
     * after reset().
     */
    private ClientConfig clientConfig;
    /**
     * Built on first use and then reused, so a later change to the client ID or customer does not
     * reach the URL.
     */
    private String cachedUrl;

    void loadConfig(ResultCallback<ClientConfig> callback) {
        // A stored config is reused only while valid() holds; otherwise a request with reset=false
        // is sent and its outcome goes to the callback.
        if (clientConfig != null && clientConfig.valid()) {
            Logger.verbose("****** 1.1.3 Use current client config: %s", clientConfig);
            Logger.info("====== 1.1.3 Use current client config");
            callback.onResult(new AlResult<>(0, true, "", clientConfig));
            return;
        }

        requestConfig(callback, false);
    }

    void loadCachedConfig(ResultCallback<ClientConfig> callback) {
        // Behaves like loadConfig: the stored config if it is still valid, else a request with
        // reset=false.
        if (clientConfig != null && clientConfig.valid()) {
            Logger.verbose("1.1.2 ****** Use cached client config: %s", clientConfig);
            Logger.info("1.1.2 ====== Use cached client config");
            callback.onResult(new AlResult<>(0, true, "", clientConfig));
        } else {
            requestConfig(callback, false);
        }
    }

    private String buildConfigUrl() {
        if (cachedUrl == null) {
            final String clientId = OneKeyLoginSdk.getInstance().getClientId();
            final String packageName = PackageUtils.getPackageName();
            final String customer = OneKeyLoginSdk.getInstance().getCustomer();
            final String sign = SignUtil.sign(clientId, packageName);

            cachedUrl = SignUtil.baseUrl() +
                    "/onekey/sdk/android/v2.0/passport-config.html?" +
                    "clientId=" + clientId +
                    "&packageName=" + packageName +
                    "&customer=" + customer +
                    "&sign=" + sign;
        }

        return cachedUrl;
    }

    void reset() {
        // Clearing first means loads made while the request is in flight go to the network instead
        // of using the old config. The callback only logs, because the new config is stored inside
        // requestConfig.
        clientConfig = null;
        requestConfig(new ResultCallback<ClientConfig>() {
            @Override
            public void onResult(AlResult<ClientConfig> result) {
                Logger.verbose("****** 6 reset client config: %s", clientConfig);
            }
        }, true);
    }

    private void requestConfig(final ResultCallback<ClientConfig> callback, boolean reset) {
        HttpClient.getInstance().url(buildConfigUrl())
                .param("reset", String.valueOf(reset))
                .execute(ClientConfig.class, new ResultCallback<ClientConfig>() {
                    @Override
                    public void onResult(AlResult<ClientConfig> result) {
                        Logger.verbose("****** 1.1.1 Init config callback: %s", result);
                        Logger.debug("====== 1.1.1 Init config callback: %s", result.success());
                        if (result.success()) {
                            final ClientConfig clientConfig = result.data();
                            // A successful response whose config fails valid() becomes error 180
                            // with the missing-config message. That error is reported and returned
                            // in place of the result, and the stored config is left as it was.
                            if (!clientConfig.valid()) {
                                AlResult<ClientConfig> error = new AlResult<>(180, false, R.string.m4399_login_error_config_miss);
                                logConfigError(error);

                                callback.onResult(error);
                                return;
                            }

                            // Only a valid config replaces the stored one; after that the original
                            // result is passed on.
                            ClientConfigLoader.this.clientConfig = clientConfig;
                        } else {
                            // Failed requests are reported but not stored, and the failure result
                            // itself reaches the callback.
                            logConfigError(result);
                        }

                        callback.onResult(result);
                    }
                });
    }

    private void logConfigError(AlResult<?> result) {
        Reporter.send(new ReportBuilder()
                .putSubject("get_config")
                .putResult(result)
                .build());
    }
}

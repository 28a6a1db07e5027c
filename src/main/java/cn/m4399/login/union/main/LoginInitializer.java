/*
 * Picks and initializes the UnionProvider for the operator given by MNC.current(), and caches it
 * so that a later init with the same app id reuses it. If the operator is MNC.Other or no provider
 * is found, the callback gets -10008 and a null provider, and a "select_p3rd" report is sent.
 * Otherwise the service type comes from the config, using the pre-login new-phone flag and the
 * lower-cased operator name. A new provider is stored, and then its own init decides between code
 * 0 with the provider and any other code with null.
 */
package cn.m4399.login.union.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.support.AlResult;

import seltenix.LoginSdk;
import seltenix.Logger;
import seltenix.ReportBuilder;
import seltenix.Reporter;
import seltenix.ResUtils;
import seltenix.UnionProvider;

class LoginInitializer {

    /**
     * Is null before the first successful selection. It is set back to null for MNC.Other and
     * after a failed provider init.
     */
    private UnionProvider loginImpl;

    interface InitCallback {
        void onInit(long code, String msg, UnionProvider provider);
    }

    UnionProvider getLoginImpl() {
        return loginImpl;
    }

    void init(ClientConfig config, InitCallback callback) {
        final MNC current = MNC.current();
        Logger.debug("****** x.0 Init LoginImpl, %s ----> %s", null == loginImpl ? MNC.Other
                : loginImpl.getAppId(), current.name());

        // Other operators are not supported.
        if (current == MNC.Other) {
            loginImpl = null;
            final String msg = ResUtils.getString(R.string.m4399_login_error_over_limit);
            callback.onInit(-10008L, msg, null);

            // The callback has already fired at this point. The report is sent only when the
            // mobile network is connected and MNC.value() is not empty.
            if (isNetworkConnected() && !TextUtils.isEmpty(MNC.value())) {
                reportResult(
                        new AlResult<>(-10008, false, msg)
                );
            }
            return;
        }

        // The new-phone flag and the lower-cased operator name together select the service type
        // from the config.
        final boolean isNew = OneKeyLoginSdk.getInstance().getPreLoginStatus().newPhoneNo();
        String serviceType = config.getServiceType(isNew, current.name().toLowerCase());
        Logger.debug("****** use service type: %s, %s", current.name(), serviceType);
        // Looks up the major type by the lower-cased operator name and falls back to "unknown"
        // when there is no match.
        final UnionProvider impl = current.loginImpl(serviceType, MNC.MajorTypes.opt(
                current.name().toLowerCase(), "unknown"
        ));

        if (null == impl) {
            final String msg = ResUtils.getString(R.string.m4399_login_error_over_limit);
            callback.onInit(-10008L, msg, null);
            // This failure is reported without the network check used in the MNC.Other case.
            reportResult(
                    new AlResult<>(-10008, false, msg)
            );
            return;
        }

        // Reuse the current LoginImpl when it is of the same kind.
        if (null != loginImpl && loginImpl.getAppId().equals(impl.getAppId())) {
            Logger.info("****** x.1 Use current LoginImpl ");
            callback.onInit(0L, "OK", loginImpl);
            return;
        }

        // Assigned before init completes; a failed init clears it, so a later call tries again.
        loginImpl = impl;
        impl.init(config, new OnResultListener() {
            @Override
            public void onResult(long code, String msg) {
                Logger.debug("****** x.1 Init LoginImpl: %s, %s", code, msg);
                Logger.record("====== x.1 Init LoginImpl: %s, %s", code, msg);
                // Only code 0 counts as success. Any other code clears the cache so that the next
                // call selects again.
                if (0L == code) {
                    callback.onInit(code, msg, loginImpl);
                } else {
                    loginImpl = null;
                    callback.onInit(code, msg, null);
                }
            }
        });
    }

    private boolean isNetworkConnected() {
        final ConnectivityManager cm =
                (ConnectivityManager) LoginSdk.getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile network type is checked, so a connection over Wi-Fi alone counts as not
        // connected here.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return null != info && info.isConnected();
    }

    private void reportResult(final AlResult<?> result) {
        Reporter.report(
                new ReportBuilder().putSubject("select_p3rd").putResult(result).build()
        );
    }
}

/*
 * Pre-logs in through CtAuth using the shared PreLoginTask flow. preLogin registers a waiter, and
 * that starts request only when no successful result is held and none is running. The SDK's text
 * answer is parsed into a CtResult, where result code 0 alone counts as success. The waiting
 * listener gets the code and message, and status reports the masked number under the operator name
 * CT.
 */
package seltenix;

import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.support.AlResult;

/**
 * China Telecom's pre-login through CtAuth.
 */
class CtPreLogin extends PreLoginTask<CtResult> {

    void preLogin(String ctKey, String service, final OnResultListener listener) {
        waitFor(new ResultCallback<CtResult>() {
            @Override
            public void onResult(AlResult<CtResult> result) {
                listener.onResult(result.code(), result.message());
            }
        });
    }

    @Override
    void request() {
        CtAuth.getInstance().requestPreLogin(new ResultListener() {
            @Override
            public void onResult(String text) {
                CtResult r = CtResult.parse(text);
                Logger.debug("====== 1.2 Pre-Login CT SDK: %s", r);
                done(new AlResult<>(r.code, r.code == 0, r.msg, r));
            }
        });
    }

    @Override
    String fakeMobile(CtResult data) {
        return data.number;
    }

    PreLoginStatus status() {
        return status("CT", MNC.Telecom.ordinal());
    }
}

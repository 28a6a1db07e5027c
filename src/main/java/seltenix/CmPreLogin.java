/*
 * Pre-logs in through the carrier SDK's auth helper and shares the answer through PreLoginTask.
 * preLogin stores the app id and key from the config before waitFor, because request reads those
 * fields when waitFor starts it. request is started only when no successful result is held and
 * none is running. The SDK's JSON becomes a CmResult: its success code maps to 0, and any other
 * code passes on unchanged. The listener gets only the code and message, while status reports the
 * masked number under the operator name CM.
 */
package seltenix;

import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.main.ClientConfig;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.support.AlResult;

import com.cmic.gen.sdk.auth.GenTokenListener;

import org.json.JSONObject;

/**
 * China Mobile's pre-login through GenAuthnHelper.getPhoneInfo.
 */
class CmPreLogin extends PreLoginTask<CmResult> {
    private String cmId;
    private String cmKey;

    void preLogin(String service, ClientConfig config, final OnResultListener listener) {
        cmId = config.cmId();
        cmKey = config.cmKey();
        waitFor(new ResultCallback<CmResult>() {
            @Override
            public void onResult(AlResult<CmResult> result) {
                listener.onResult(result.code(), result.message());
            }
        });
    }

    @Override
    void request() {
        CmUnion.getAuthHelper().getPhoneInfo(cmId, cmKey, new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int requestCode, JSONObject json) {
                CmResult r = CmResult.parse(json);
                Logger.debug("====== 1.2 Pre-Login CM SDK: %s", r);
                boolean ok = r.code == CmResult.SUCCESS;
                done(new AlResult<>(ok ? 0 : r.code, ok, r.desc, r));
            }
        }, 100);
    }

    @Override
    String fakeMobile(CmResult data) {
        return data.securityPhone;
    }

    PreLoginStatus status() {
        return status("CM", MNC.Mobile.ordinal());
    }
}

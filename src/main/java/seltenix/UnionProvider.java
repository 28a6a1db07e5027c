package seltenix;

import android.app.Activity;

import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.main.ClientConfig;

/**
 * A carrier's one-key login: init pre-logs in, login opens the carrier's auth page and exchanges
 * its token, requestToken finishes the login with the account the player picked.
 */
public interface UnionProvider {
    /** The provider's kind, e.g. "CmMobile". */
    String getAppId();

    /**
     * The listener answers once for each init.
     */
    void init(ClientConfig config, OnResultListener listener);

    PreLoginStatus preLoginStatus();

    void preLogin(OnResultListener listener);

    void login(Activity activity, ClientConfig config, LoginUiModel model, OnLoginFinishedListener listener,
               AccountNegotiation negotiation);

    /**
     * Finishes the login with the account the player picked.
     */
    void requestToken(String username);
}

package cn.m4399.login.union.main;

import cn.m4399.login.union.api.AccountCandidate;
import cn.m4399.login.union.api.AccountNegotiation;

import java.util.List;

/**
 * The negotiation of loginWithDefaultNegotiation: the token exchange ends such a login on a number
 * with several accounts; asked anyway, it takes the first.
 */
class DefaultNegotiation implements AccountNegotiation {

    @Override
    public void onMultiAccount(String desensitizedPhone, List<AccountCandidate> candidates) {
        // candidates must not be empty, since get(0) throws on an empty list.
        OneKeyLoginSdk.getInstance().onAccountSelected(candidates.get(0));
    }
}

package cn.m4399.login.union.api;

import java.util.List;

/**
 * Asked when a phone number has several accounts: the game lets the player pick one and hands it to
 * OneKeyLoginSdk.onAccountSelected.
 */
public interface AccountNegotiation {
    /**
     * candidates come from the exchange answer in the server's order; hand one of them back.
     */
    void onMultiAccount(String desensitizedPhone, List<AccountCandidate> candidates);
}

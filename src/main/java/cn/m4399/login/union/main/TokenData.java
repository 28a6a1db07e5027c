/*
 * parse fills the public fields from a result object; a single-account answer sets uid, username
 * and token, a multi-account one fills candidates.
 */
package cn.m4399.login.union.main;

import cn.m4399.login.union.api.AccountCandidate;
import cn.m4399.login.union.support.network.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sign-in server's answer to a token exchange: the user, or the candidates of a number with
 * several accounts.
 */
public class TokenData implements HttpClient.Model {
    public String uid;
    public String username;
    public String accessToken;
    public String desensitizedPhone;
    public final List<AccountCandidate> candidates = new ArrayList<>();

    @Override
    public void parse(JSONObject result) {
        uid = result.optString("uid");
        username = result.optString("username");
        accessToken = result.optString("accessToken");
        desensitizedPhone = result.optString("phone");
        // With no "candidates" array the loop does not run and the list stays empty.
        JSONArray list = result.optJSONArray("candidates");
        for (int i = 0; list != null && i < list.length(); i++) {
            // Each element must be an object; a non-object gives null here and parse throws.
            // Candidates are appended, never cleared, so this relies on a fresh instance per
            // answer.
            candidates.add(new AccountCandidate(list.optJSONObject(i).optString("username")));
        }
    }
}

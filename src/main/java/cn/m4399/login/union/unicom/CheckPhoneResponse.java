package cn.m4399.login.union.unicom;

import cn.m4399.login.union.support.network.HttpClient;

import org.json.JSONObject;

/**
 * The sign-in server's phone check: checked is set when the number has no account yet.
 */
public class CheckPhoneResponse implements HttpClient.Model {
    boolean checked;

    @Override
    public void parse(JSONObject result) {
        // A missing field reads as false, so the number is taken to have an account.
        checked = result.optBoolean("checked");
    }
}

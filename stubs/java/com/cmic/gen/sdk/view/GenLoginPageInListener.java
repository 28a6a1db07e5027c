package com.cmic.gen.sdk.view;

import org.json.JSONObject;

/*
 * Stand-in for China Mobile's one-key login SDK (a sign-in service, not the real one): getPhoneInfo
 * answers the SIM's masked number; loginAuth opens an auth page that shows the theme's content view
 * above its own login button and answers a token that names the number, or 200020 on back.
 */
public interface GenLoginPageInListener {
    void onLoginPageInComplete(String code, JSONObject result);
}

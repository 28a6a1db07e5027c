package com.lanvelor.fnsdk.core.log2.customevent;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefGet;
import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefSet;

import org.json.JSONObject;

/**
 * Which custom events are posted, from the server's config: a JSON object of event to an object of
 * event name to 1 (post) or 0 (drop), where "*" stands for the names not listed, e.g.
 * {"game_launch":{"*":0,"pay_succ":1}}. What the config does not name is posted. The last config
 * is kept in shared preferences for the next launch; one that does not parse is ignored.
 */
public class CustomLogControl {
    private static final String PREF_FILE = "fn_custom_log";
    private static final String PREF_KEY = "config";

    private final Context context;
    /**
     * Starts empty, so every event is posted until a config loads.
     */
    private JSONObject config = new JSONObject();

    public CustomLogControl(Context context) {
        this.context = context.getApplicationContext();
        String saved = SharePrefGet.getStringParam(this.context, PREF_FILE, PREF_KEY, "");
        // A saved config that does not parse leaves the empty one in place.
        if (!saved.isEmpty()) {
            parse(saved);
        }
    }

    public boolean checkNeedPost(String event, String name) {
        JSONObject names = config.optJSONObject(event);
        if (names == null) {
            return true;
        }
        // The event's own name wins over "*", and "*" wins over the default 1. With
        // {"*":0,"pay_succ":1}, pay_succ is posted and pay_fail is dropped.
        return names.optInt(name, names.optInt("*", 1)) != 0;
    }

    public void parseSerConfig(String inconfig) {
        // A config that fails to parse leaves both the current and the saved config as they were.
        if (parse(inconfig)) {
            SharePrefSet.setStringParam(context, PREF_FILE, PREF_KEY, inconfig);
        }
    }

    private boolean parse(String text) {
        try {
            config = new JSONObject(text);
            return true;
        } catch (Exception e) {
            LogUtil.e("custom log config not parsed: " + text);
            return false;
        }
    }
}

package cn.m4399.login.union.main;

import cn.m4399.login.union.support.network.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The client's config from the sign-in server: the carriers' keys and exchange APIs, and per
 * operator ("mobile", "unicom", "telecom") the chain of providers to try ("p3rd"; "p3rdNew" for a
 * number the server found new). A cursor walks the chain of the operator asked last.
 */
public class ClientConfig implements HttpClient.Model {
    /**
     * Static and set by every parse, so the last config parsed wins for all instances; it is ""
     * until one is parsed.
     */
    private static String cuApi = "";

    private JSONObject ct = new JSONObject();
    private JSONObject cm = new JSONObject();
    private JSONObject cu = new JSONObject();
    private JSONObject p3rd = new JSONObject();
    private JSONObject p3rdNew = new JSONObject();
    private JSONArray chain;
    /**
     * One cursor for all chains: asking for another operator keeps the position reached on the
     * last one.
     */
    private int cursor;

    @Override
    public void parse(JSONObject result) {
        // A missing key gives an empty object, so the getters below return "" rather than
        // throwing.
        ct = opt(result, "ct");
        cm = opt(result, "cm");
        p3rd = opt(result, "p3rd");
        p3rdNew = opt(result, "p3rdNew");
        cu = opt(result, "cu");
        cuApi = cu.optString("api");
    }

    private static JSONObject opt(JSONObject json, String key) {
        JSONObject o = json.optJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    /** Unicom's exchange API, from the last config parsed. */
    public static String cuApi() {
        return cuApi;
    }

    public String cuKey() {
        return cu.optString("key");
    }

    public String ctKey() {
        return ct.optString("key");
    }

    public String ctSecret() {
        return ct.optString("secret");
    }

    public String ctApi() {
        return ct.optString("api");
    }

    public String cmId() {
        return cm.optString("id");
    }

    public String cmKey() {
        return cm.optString("key");
    }

    public String cmApi() {
        return cm.optString("api");
    }

    /** A config names providers for some operator. */
    public boolean valid() {
        // Only p3rd counts: a config that has p3rdNew alone is not valid.
        return p3rd.length() > 0;
    }

    /** The provider at the cursor of the operator's chain, "" when there is none. */
    public String getServiceType(boolean isNew, String mnc) {
        // p3rdNew is used only for a new number whose operator it names; otherwise p3rd, even when
        // p3rd lacks that operator.
        chain = isNew && p3rdNew.has(mnc) ? p3rdNew.optJSONArray(mnc) : p3rd.optJSONArray(mnc);
        // Example: for the chain ["a","b"], cursor 1 gives "b" and cursor 2 gives "".
        return chain == null ? "" : chain.optString(cursor);
    }

    public boolean hasNextP3rd() {
        // Example: with a chain of 2, cursor 0 gives true and cursor 1 gives false.
        return chain != null && cursor + 1 < chain.length();
    }

    public void nextP3rd() {
        // Unchecked: call it only after hasNextP3rd, or getServiceType gives "".
        cursor++;
    }

    /** Back to the first provider of each chain. */
    public void recycle() {
        cursor = 0;
    }

    @Override
    public String toString() {
        return "ClientConfig{p3rd=" + p3rd + ", p3rdNew=" + p3rdNew + ", cursor=" + cursor + '}';
    }
}

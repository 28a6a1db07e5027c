/*
 * Reads the pre-login JSON with opt getters, so a missing resultCode gives -1 and missing text
 * fields give empty strings rather than exceptions; toString feeds the debug log.
 */
package seltenix;

import org.json.JSONObject;

/**
 * China Mobile's pre-login answer: {"resultCode":"103000","desc":..,"securityphone":..}.
 */
class CmResult {
    static final int SUCCESS = 103000;

    int code;
    String desc;
    String securityPhone;

    static CmResult parse(JSONObject json) {
        CmResult r = new CmResult();
        r.code = json.optInt("resultCode", -1);
        r.desc = json.optString("desc");
        r.securityPhone = json.optString("securityphone");
        return r;
    }

    @Override
    public String toString() {
        return "CmResult{" + code + ", " + desc + ", " + securityPhone + '}';
    }
}

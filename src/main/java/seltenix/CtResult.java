/*
 * Parses the pre-login text without letting bad input escape: any exception, such as text that is
 * not JSON, yields code -1 with the raw text as message, leaving number null, while a missing data
 * object leaves number empty.
 */
package seltenix;

import org.json.JSONObject;

/**
 * China Telecom's pre-login answer: {"result":0,"msg":..,"data":{"number":..,"accessCode":..}}.
 */
class CtResult {
    int code;
    String msg;
    String number;

    static CtResult parse(String text) {
        CtResult r = new CtResult();
        try {
            JSONObject json = new JSONObject(text);
            r.code = json.optInt("result", -1);
            r.msg = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            r.number = data == null ? "" : data.optString("number");
        } catch (Exception e) {
            r.code = -1;
            r.msg = String.valueOf(text);
        }
        return r;
    }

    @Override
    public String toString() {
        return "CtResult{" + code + ", " + msg + ", " + number + '}';
    }
}

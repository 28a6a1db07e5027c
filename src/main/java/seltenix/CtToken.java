/*
 * Parses the auth page's text answer into a code, a message and the two codes under data;
 * unparseable text gives code -1 with the raw text as message. isSuccess needs code 0 and a
 * non-empty accessCode, so a failed parse or a missing data object, which leave accessCode null,
 * fail the check instead of throwing. toString leaves both codes out of logs.
 */
package seltenix;

import org.json.JSONObject;

/**
 * China Telecom's auth-page answer: {"result":0,"data":{"accessCode":..,"authCode":..}}, or 80200
 * (back) and 80201 (other login way).
 */
class CtToken {
    private int code;
    private String message;
    String accessCode;
    String authCode;

    static CtToken parse(String text) {
        CtToken t = new CtToken();
        try {
            JSONObject json = new JSONObject(text);
            t.code = json.optInt("result", -1);
            t.message = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                t.accessCode = data.optString("accessCode");
                t.authCode = data.optString("authCode");
            }
        } catch (Exception e) {
            t.code = -1;
            t.message = String.valueOf(text);
        }
        return t;
    }

    int code() {
        return code;
    }

    String message() {
        return message;
    }

    boolean isSuccess() {
        return code == 0 && accessCode != null && !accessCode.isEmpty();
    }

    @Override
    public String toString() {
        return "CtToken{" + code + ", " + message + '}';
    }
}

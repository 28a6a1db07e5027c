/*
 * Holds one Unicom pre-login outcome: the SDK's code, message and sequence, plus the masked
 * number, access code and expiry parsed from its response. It is built from an SDK success, an SDK
 * failure or a failed HTTP result. It is serialized to JSON for reports and to text for listeners.
 */
package cn.m4399.login.union.unicom;

import cn.m4399.login.union.support.AlResult;

import org.json.JSONException;
import org.json.JSONObject;

class UnicomPreLoginStatus {
    final int code;
    int status;
    String msg;
    String fakeMobile;
    String accessCode;
    boolean phoneChecked;
    long exp;
    String seq;

    /**
     * Default status with code 80104 and expiry 0, so it never passes isValid.
     */
    UnicomPreLoginStatus() {
        this.code = 80104;
    }

    UnicomPreLoginStatus(int code, String msg, int status, String seq) {
        this.code = code;
        this.msg = msg;
        this.status = status;
        this.seq = seq;
    }

    UnicomPreLoginStatus(AlResult<?> result) {
        this.code = result.code();
        this.msg = result.message();
    }

    static UnicomPreLoginStatus parseResponse(int code, String msg, int status, String seq, Object data) {
        final UnicomPreLoginStatus state = new UnicomPreLoginStatus(code, msg, status, seq);
        try {
            // Data that is not JSON, including null (which becomes "null"), is caught and leaves
            // the masked number and access code null and exp 0. Missing keys give "", and a
            // missing exp falls back to 180.
            final JSONObject json = new JSONObject(String.valueOf(data));
            state.fakeMobile = json.optString("fakeMobile");
            state.accessCode = json.optString("accessCode");
            state.exp = json.optLong("exp", 180);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return state;
    }

    String toJson() {
        final JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so unset strings are left out while the numeric fields are
            // always written.
            json.putOpt("code", code);
            json.putOpt("msg", msg);
            json.putOpt("status", status);
            json.putOpt("seq", seq);
            final JSONObject response = new JSONObject();
            response.putOpt("fakeMobile", fakeMobile);
            response.putOpt("accessCode", accessCode);
            response.putOpt("exp", exp);
            json.putOpt("response", response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String toString() {
        // This text is what listeners receive as the result string; it leaves out phoneChecked.
        return "UcPreLoginStatus{"
                + "code=" + code
                + ", status=" + status
                + ", msg='" + msg + '\''
                + ", resFakeMobile='" + fakeMobile + '\''
                + ", resAccessCode='" + accessCode + '\''
                + ", resExp=" + exp
                + ", seq='" + seq + '\''
                + '}';
    }

    boolean isValid() {
        // Valid only for code 0 while the current time in milliseconds is before exp. For example,
        // code 0 with exp set to now plus 60000 stays valid for a minute.
        return code == 0 && System.currentTimeMillis() < exp;
    }
}

package seltenix;

import org.json.JSONObject;

/**
 * China Mobile's auth-page answer: {"resultCode":"103000","token":..}; the SDK's "user cancelled"
 * (200020) becomes the SDK-wide back code 80200.
 */
class CmToken {
    int code;
    String message;
    String accessToken;

    static CmToken parse(JSONObject json) {
        CmToken t = new CmToken();
        int code = json.optInt("resultCode", -1);
        // Maps the SDK's cancel code to the shared back code, e.g. 200020 becomes 80200.
        t.code = code == 200020 ? 80200 : code;
        t.message = json.optString("desc");
        t.accessToken = json.optString("token");
        return t;
    }

    boolean isSuccess() {
        // optString gives "" for a missing token, never null, so the isEmpty check cannot throw.
        return code == CmResult.SUCCESS && !accessToken.isEmpty();
    }

    /** The page has no retry of its own: every failure closes it. */
    boolean shouldQuitPage() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "CmToken{" + code + ", " + message + '}';
    }
}

/*
 * Assembles JSON report payloads. The put methods add entries to one shared object and return the
 * builder for chaining. build adds sdk, app and device sections and wraps everything with a
 * timestamp. Each put method catches JSONException itself, so a bad value is logged and the chain
 * goes on; CmUnion, CtUnion and CrashHandler build their reports here before passing them to
 * Reporter.
 */
package seltenix;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.main.OneKeyLoginSdk;
import cn.m4399.login.union.support.AlResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBuilder {

    private final JSONObject json;

    private static String currentCarrier() {
        // Looks up the lowercased name of the current MNC constant in MajorTypes and falls back to
        // "unknown".
        String mnc = MNC.current().name().toLowerCase();
        return MNC.MajorTypes.opt(mnc, "unknown");
    }

    public ReportBuilder() {
        json = new JSONObject();
    }

    public ReportBuilder putString(String key, String value) {
        // An empty key or a null value is skipped, and the object stays unchanged.
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Null becomes an empty string, and a JSONObject is stored as is. A String is parsed as JSON,
     * and if parsing fails the catch stores the raw text, so abc is stored as text while {"a":1}
     * becomes a nested object. Any other value is stored in its string form.
     */
    public ReportBuilder putValue(String key, Object value) {
        try {
            if (value == null) {
                json.put(key, "");
            } else if (value instanceof JSONObject) {
                json.put(key, value);
            } else if (value instanceof String) {
                json.put(key, new JSONObject(String.valueOf(value)));
            } else {
                json.put(key, String.valueOf(value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                json.put(key, String.valueOf(value));
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        return this;
    }

    public ReportBuilder putSubject(String subject) {
        putString("subject", subject);
        return this;
    }

    public ReportBuilder putThirdParty(String sdkName, String version, String mnc, String appId) {
        JSONObject p3rd = new JSONObject();
        try {
            // Only the carrier type and a hash of the mnc bytes are stored here, not the raw mnc.
            p3rd.put("name", sdkName)
                    .put("version", version)
                    .put("appId", appId)
                    .put("carrier", MNC.mnType(mnc))
                    .put("mnc_prev", String.valueOf(Hasher.hash(mnc.getBytes())));
            json.put("p3rdInfo", p3rd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public ReportBuilder putAppInfo(String appId, String appKey, String channel, String session) {
        try {
            json.put("appInfo", new JSONObject().put("appId", appId).put("appKey", appKey)
                    .put("channel", channel).put("session", session));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ReportBuilder putResult(AlResult<?> result) {
        try {
            // data goes through String.valueOf, so a payload such as a token object is flattened
            // to text, and null becomes "null".
            json.put("result", new JSONObject()
                    .put("code", result.code())
                    .put("success", result.success())
                    .put("message", result.message())
                    .put("data", String.valueOf(result.data())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Each call adds its sections to the same json object, so a second build overwrites them with
     * fresh values. The result nests all entries under kv next to ts, and a JSONException yields
     * an empty object.
     */
    public JSONObject build() {

        PackageInfo pkg = PackageUtils.getPackageInfo();

        try {
            json.put("sdk", new JSONObject()
                    .put("versionName", "2.8.4")
                    .put("versionCode", 96))
                    .put("app", new JSONObject()
                            .put("clientId", OneKeyLoginSdk.getInstance().getClientId())
                            .put("pkgName", pkg.packageName)
                            .put("versionName", pkg.versionName)
                            .put("versionCode", pkg.versionCode))
                    .put("device", new JSONObject()
                            .put("platform", "Android")
                            .put("model", DeviceInfo.model)
                            .put("version", DeviceInfo.osVersion)
                            .put("apiLevel", DeviceInfo.apiLevel)
                            .put("carrier", currentCarrier())
                            .put("mnc_now", String.valueOf(Hasher.hash(MNC.value().getBytes()))));


            return new JSONObject()
                    .put("ts", System.currentTimeMillis())
                    .put("kv", json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}

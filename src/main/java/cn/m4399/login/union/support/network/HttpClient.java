/*
 * Each factory method returns a new builder with its own URL and parameter map. execute runs send
 * on the SDK executor and posts its AlResult to the main looper. send never throws: every failure
 * becomes an AlResult.
 */
package cn.m4399.login.union.support.network;

import android.os.Handler;
import android.os.Looper;

import cn.m4399.login.union.support.AlResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import seltenix.FileUtils;
import seltenix.LoginSdk;
import seltenix.ResultCallback;

/**
 * Requests to the sign-in server: the parameters are posted form-encoded with the SDK's
 * User-Agent; the answer {"code":..,"message":..,"result":{..}} succeeds when it holds a result,
 * which fills a new instance of the type asked for (a Model; Void takes none). The callback runs on
 * the main thread.
 */
public class HttpClient {
    /** -1: no answer came. */
    public static final int NETWORK_ERROR = -1;

    /** A type that an answer's "result" fills. */
    public interface Model {
        /**
         * Throwing here is caught by send and reported as NETWORK_ERROR.
         */
        void parse(JSONObject result) throws Exception;
    }

    private String url;
    /**
     * A LinkedHashMap keeps the body in the order parameters were added.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public static HttpClient getInstance() {
        return new HttpClient();
    }

    public static HttpClient getSecureInstance() {
        return new HttpClient();
    }

    public static HttpClient request() {
        return new HttpClient();
    }

    /** Puts the pair when both are there. */
    static void put(Map<String, String> map, String key, String value) {
        // Skipping a null value keeps URLEncoder.encode from throwing on it later in send.
        if (key != null && value != null) {
            map.put(key, value);
        }
    }

    public HttpClient url(String url) {
        this.url = url;
        return this;
    }

    public HttpClient param(String key, String value) {
        put(params, key, value);
        return this;
    }

    /**
     * Goes through param, so null pairs are dropped and a later key overwrites an earlier one.
     */
    public HttpClient params(Map<String, String> more) {
        for (Map.Entry<String, String> e : more.entrySet()) {
            param(e.getKey(), e.getValue());
        }
        return this;
    }

    public <T> void execute(final Class<T> type, final ResultCallback<T> callback) {
        // The Handler is built here so the result is delivered on the main thread whichever thread
        // called execute.
        final Handler main = new Handler(Looper.getMainLooper());
        LoginSdk.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final AlResult<T> result = send(type);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    private <T> AlResult<T> send(Class<T> type) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Keys and values are form-encoded in UTF-8 and joined by "&": {a=1, b="x y"}
                // gives "a=1&b=x+y".
                body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // A connect or read timeout (5 s, 10 s) throws and ends as NETWORK_ERROR.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            for (Map.Entry<String, String> h : HttpHeaders.create().getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // Set after the shared headers, so it replaces any Content-Type they carry.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // Statuses of 400 and above are read from the error stream; if that is null the body
            // is "" and the JSON parse throws.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            JSONObject json = new JSONObject(in == null ? "" : FileUtils.readText(in));
            // The HTTP status stands in when the answer has no "code": a 200 with a result but no
            // code gives code 200 with success true.
            int code = json.optInt("code", status);
            String message = json.optString("message");
            JSONObject result = json.optJSONObject("result");
            // Success depends only on a "result" object being present, not on the code's value.
            if (result == null) {
                return new AlResult<>(code, false, message);
            }
            T data = null;
            // Void.class skips instantiation, so data stays null on success.
            if (type != Void.class) {
                data = type.newInstance();
                ((Model) data).parse(result);
            }
            return new AlResult<>(code, true, message, data);
        } catch (Exception e) {
            // String.valueOf turns a null exception message into "null" rather than a null
            // message.
            return new AlResult<>(NETWORK_ERROR, false, String.valueOf(e.getMessage()));
        }
    }
}

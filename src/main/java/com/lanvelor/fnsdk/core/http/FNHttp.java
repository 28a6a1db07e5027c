/*
 * Each instance builds one HTTP request through chained setters. exec runs send on a shared cached
 * thread pool and posts the resulting FNHttpResponse to the main looper. send does not throw: a
 * failure becomes code -1 with the exception's message as data. Parameters keep their insertion
 * order, and a repeated key keeps its first place but takes its last value.
 */
package com.lanvelor.fnsdk.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * FNSDK's one HTTP helper: a builder whose exec sends the request off the main thread and hands the
 * answer to the listener on the main thread. GET puts the parameters in the query, POST sends them
 * form-encoded.
 */
public class FNHttp {
    /**
     * All requests share this pool, which starts a new thread when none is idle, so requests can
     * run at the same time.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private String url;
    /**
     * Any method other than "GET", in any letter case, is sent as POST.
     */
    private String method = "POST";
    private final Map<String, String> params = new LinkedHashMap<>();
    private FNIHttpListener listener;

    public static FNHttp create() {
        return new FNHttp();
    }

    public FNHttp url(String url) {
        this.url = url;
        return this;
    }

    public FNHttp method(String method) {
        this.method = method;
        return this;
    }

    public FNHttp addParam(String key, String value) {
        // A null value becomes "", which matches how encode treats nulls.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public FNHttp addParam(SsjjFNParams more) {
        if (more != null) {
            for (Map.Entry<String, String> e : more.asMap().entrySet()) {
                addParam(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public FNHttp onResponse(FNIHttpListener listener) {
        this.listener = listener;
        return this;
    }

    public void exec(Context context) {
        // The handler is bound to the main looper, so the listener runs on the main thread
        // whichever thread called exec.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final FNHttpResponse response = send();
                // With no listener the request still runs, and its answer is dropped.
                if (listener != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(response);
                        }
                    });
                }
            }
        });
    }

    private FNHttpResponse send() {
        FNHttpResponse response = new FNHttpResponse();
        try {
            boolean get = "GET".equalsIgnoreCase(method);
            // join with an empty base gives "?k=v&...", or "" when there are no parameters; the
            // leading "?" is cut off before this becomes the POST body.
            String query = SsjjFNUtility.join("", params);
            String target = get ? SsjjFNUtility.join(url, params) : url;
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            // Connecting may take up to 5 s and each read up to 10 s; a timeout lands in the catch
            // as code -1.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(get ? "GET" : "POST");
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write((query.isEmpty() ? "" : query.substring(1)).getBytes(StandardCharsets.UTF_8));
                }
            }
            response.code = conn.getResponseCode();
            // Statuses from 400 up carry their body on the error stream, which may be null; a null
            // stream gives empty data.
            InputStream in = response.code < 400 ? conn.getInputStream() : conn.getErrorStream();
            response.data = in == null ? "" : read(in);
            conn.disconnect();
        } catch (Exception e) {
            LogUtil.e("FNHttp " + url + " failed: " + e);
            response.code = -1;
            // data becomes the text "null" when the exception has no message.
            response.data = String.valueOf(e.getMessage());
        }
        return response;
    }

    /** The stream's text (UTF-8); the stream is closed. */
    public static String read(InputStream in) throws java.io.IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // All bytes are gathered before decoding, so a multi-byte character split across two
            // reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }
}

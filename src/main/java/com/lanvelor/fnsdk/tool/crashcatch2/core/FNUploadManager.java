/*
 * Reads a stored crash file whole and posts it, with the report's base info and a resend flag, to
 * the server address FNLog2Manager gives plus "/crash/upload". The file is deleted only when the
 * response is ok, so a failed post leaves it on disk. init must have run first, since both the url
 * and exec use the stored context.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.core;

import android.content.Context;

import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashLog;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashUtil;

import org.json.JSONObject;

import java.io.FileInputStream;

/**
 * Posts crash batches to the FN server's "/crash/upload"; a batch is deleted once the server has
 * taken it.
 */
public class FNUploadManager {
    private static Context appContext;

    public static void init(Context context) {
        // The application context is kept rather than the one passed in, so holding it in a static
        // field keeps no activity alive.
        appContext = context.getApplicationContext();
    }

    public static void sendThenDeleteExceptionLog(JSONObject baseInfo, final String path, boolean resend) {
        try {
            String content = FNHttp.read(new FileInputStream(path));
            FNHttp.create()
                    .url(FNLog2Manager.serverUrl(appContext) + "/crash/upload")
                    .addParam("baseInfo", baseInfo.toString())
                    .addParam("content", content)
                    .addParam("resend", String.valueOf(resend))
                    .onResponse(new FNHttpOnResponseListener() {
                        @Override
                        public void onResponse(FNHttpResponse response) {
                            CrashLog.i("upload " + path + ": " + response.code + " " + response.data);
                            if (response.isOk()) {
                                CrashUtil.deleteFile(path);
                            }
                        }
                    })
                    .exec(appContext);
        } catch (Exception e) {
            CrashLog.i("upload " + path + " failed: " + e);
        }
    }
}

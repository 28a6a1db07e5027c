/*
 * Checks the crash pipeline. The default uncaught-exception handler, present once the app class
 * has started, writes a JSON report into the crashcatchError folder under the files dir.
 * ExceptionHandler.sendErrorLog then posts the stored reports as one batch to /crash/upload and
 * clears the folder once sent. The tests call the handler directly instead of letting a thread
 * die. Uploading runs off the test thread, so they poll the folder and the server records.
 */
package com.lanvelor.fnsdk.tool.crashcatch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvelor.fnsdk.tool.crashcatch2.utils.ExceptionHandler;
import com.lanvelor.fnsdk.tool.csj_jh_adv.FNAdvCsjApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Stub;

@RunWith(RobolectricTestRunner.class)
public class CrashCatchTest {

    /**
     * listFiles gives null while the folder does not exist, so an empty array keeps the length
     * checks valid before the first report.
     */
    private static File[] files(File dir) {
        File[] f = dir.listFiles();
        return f == null ? new File[0] : f;
    }

    @Test
    public void anUncaughtExceptionLeavesAReportThatSendErrorLogUploads() throws Exception {
        Stub.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FNAdvCsjApplication);
        File dir = new File(app.getFilesDir(), "crashcatchError");
        IllegalStateException boom = new IllegalStateException("boom");
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The same exception twice shares one report file, whose crash count goes from 1 to 2.
        handler.uncaughtException(Thread.currentThread(), boom);
        handler.uncaughtException(Thread.currentThread(), boom);

        File[] saved = files(dir);
        assertEquals("the same error keeps one file", 1, saved.length);
        JSONObject report = new JSONObject(new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));
        assertTrue(report.getJSONObject("crash").getString("stack").contains("IllegalStateException: boom"));
        assertEquals(2, report.getJSONObject("crash").getInt("count"));

        ExceptionHandler.getInstance().sendErrorLog(app);
        JSONObject sent = Stub.awaitRecords("/crash/upload", 1).getJSONObject(0).getJSONObject("params");
        JSONArray batch = new JSONArray(sent.getString("content"));
        assertEquals(1, batch.length());
        assertEquals("java", batch.getJSONObject(0).getJSONObject("baseInfo").getString("type"));
        // The request's own baseInfo is separate from each report's: the batch entry says java
        // while the request says unityError.
        assertEquals("unityError", new JSONObject(sent.getString("baseInfo")).getString("type"));
        Stub.idleUntil(() -> files(dir).length == 0);
    }

    @Test
    public void withTheServerDownTheBatchWaitsForTheNextStart() throws Exception {
        Stub.start();
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "crashcatchError");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("x"));
        stubserver.StubServer.stop();
        try {
            ExceptionHandler.getInstance().sendErrorLog(app);
            // After the failed send the report remains as a single file ending in .errorLog, the
            // form kept for a later send.
            Stub.idleUntil(() -> files(dir).length == 1 && files(dir)[0].getName().endsWith(".errorLog"));
            // The sleep and one more idle give any late retry time to run; the count staying at 1
            // shows the batch was neither resent nor lost.
            Thread.sleep(300);
            Stub.idleUntil(() -> true);
            assertEquals(1, files(dir).length);
        } finally {
            stubserver.StubServer.start(stubserver.StubServer.DEFAULT_PORT);
        }
        ExceptionHandler.getInstance().sendErrorLog(app);
        JSONObject sent = Stub.awaitRecords("/crash/upload", 1).getJSONObject(0).getJSONObject("params");
        // A batch that failed before goes out again with resend set to true.
        assertEquals("true", sent.getString("resend"));
        Stub.idleUntil(() -> files(dir).length == 0);
    }

    @Test
    public void withoutAStoredBaseInfoSixteenReportsAreBatchedThenDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "crashcatchError");
        Thread.sleep(500); // the app's own sendErrorLog at its start finds the folder empty first
        dir.mkdirs();
        // Sixteen empty JSON objects under .bin names. The first send turns them into one batch
        // file with no .bin name left, and the second send removes it.
        for (int i = 0; i < 16; i++) Files.write(new File(dir, "e" + i + ".bin").toPath(), "{}".getBytes());
        ExceptionHandler.getInstance().sendErrorLog(app);
        Stub.idleUntil(() -> files(dir).length > 0 && !Arrays.toString(files(dir)).contains(".bin"));
        ExceptionHandler.getInstance().sendErrorLog(app);
        Stub.idleUntil(() -> files(dir).length == 0);
    }
}

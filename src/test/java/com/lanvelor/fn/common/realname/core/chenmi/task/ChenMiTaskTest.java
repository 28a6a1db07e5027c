/*
 * Robolectric tests that run ChenMiTask against the stub server. Starting a task posts the saved
 * online time to /realname/record_online_time, and each main-looper period then adds 60 to
 * getOnlineTime. When the server's reply carries a status, the result callback gets it and the
 * task stops. A new task for the same user starts from the time saved for that user. The tests
 * also cover a failed upload, which raises reportFailCount, and replies that fail to parse or name
 * another request, which leave every value unchanged.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvelor.fn.common.realname.IRealResultCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testutil.Stub;

@RunWith(RobolectricTestRunner.class)
public class ChenMiTaskTest {

    /**
     * Each callback result is stored as one string, so a test can compare what the game would have
     * received with a single list.
     */
    private final List<String> game = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Only the user id varies between tasks, so the saved time these tests read is keyed by that
     * id; "key1" comes back as the result in onSuccess.
     */
    private ChenMiTask task(String userId) {
        return new ChenMiTask(app, userId, "r1", "s1", "key1", new IRealResultCallback() {
            @Override public void onFail(int code, String msg) { game.add("fail " + code); }
            @Override public void onSuccess(int code, String msg, String req, Object result) { game.add(code + " " + req + " " + result); }
        });
    }

    /**
     * Advances the main looper by one PERIOD_MS so the task's scheduled tick runs exactly once.
     */
    private static void nextMinute() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ChenMiTask.PERIOD_MS));
    }

    @Test
    public void reportsSaveTheServerTimeRefreshTheTaskAndHandTheStatusToTheGame() throws Exception {
        // With a limit of 100, the report at 60 stays below it and the report at 120 goes past it,
        // as the assertions below expect.
        Stub.call("/_set?onlineLimit=100");
        ChenMiTask t = task("u1");
        t.start();
        // The first report is sent by start itself, before any tick has run.
        Stub.awaitRecords("/realname/record_online_time", 1);
        nextMinute();
        Stub.idleUntil(() -> t.getOnlineTime() == 60);
        assertTrue(game.isEmpty());
        nextMinute();
        Stub.idleUntil(() -> t.getOnlineTime() == 120);
        assertEquals(List.of("1 handle_status key1"), game);
        // That first report carries a time of 0, because nothing had been counted yet.
        assertEquals("0", Stub.records("/realname/record_online_time").getJSONObject(0).getJSONObject("params").getString("time"));

        // The status stopped the task; a new one starts from the saved time.
        nextMinute();
        // One report comes from start and one from each of the first two ticks; the third tick
        // adds none because the task has stopped.
        assertEquals(3, Stub.records("/realname/record_online_time").length());
        // A different user, u2, has nothing saved, so it reads 0.
        assertEquals(120, task("u1").getOnlineTime());
        assertEquals(0, task("u2").getOnlineTime());
    }

    @Test
    public void aFailedUploadCountsInReportFailCount() throws Exception {
        ChenMiTask t = task("u3");
        t.start();
        // Stopping the server makes the next upload fail; the finally block brings it back on the
        // default port for later tests.
        StubServer.stop();
        try {
            nextMinute();
            Stub.idleUntil(() -> t.reportFailCount == 1);
        } finally {
            StubServer.start(StubServer.DEFAULT_PORT);
        }
        t.stop();
    }

    @Test
    public void aReplyThatDoesNotParseOrAnotherRequestChangesNothing() {
        ChenMiTask t = task("u4");
        // An HTML body does not parse as JSON.
        new ServerUploadCallback(t).onSuccess(200, "ok", "record_online_time", "<html>busy</html>");
        new DailyOnlineCallback(t).onSuccess(200, "ok", "record_online_time", "{\"code\":0,\"msg\":\"no\"}");
        // A reply with code 1 and time data is still ignored, because the request name is not
        // record_online_time.
        new DailyOnlineCallback(t).onSuccess(200, "ok", "other", "{\"code\":1,\"data\":{\"time\":9,\"status\":1}}");
        assertEquals(0, t.getOnlineTime());
        assertEquals(0, task("u4").getOnlineTime());
        assertTrue(game.isEmpty());
        assertEquals(0, t.reportFailCount);
    }
}

/*
 * Runs the anti-addiction task against a local stub server under Robolectric's paused main looper,
 * printing the callback's outcome and the task's online time as the test moves the looper clock
 * forward minute by minute; the server is started before the task and both are stopped at the end.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.task.ChenMiTask;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the anti-addiction task for a user, role and server and lets three minutes pass; the stub
 * server's limit is 150 s, so the status arrives in the third. Run with -Dtest=RealNameExample.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameExample {

    @Test
    public void run() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        StubServer.main(new String[]{"onlineLimit=150"});
        ChenMiTask task = new ChenMiTask(RuntimeEnvironment.getApplication(), "user7", "role1", "server3", "key7",
                new IRealResultCallback() {
                    @Override public void onFail(int code, String msg) { System.out.println("game: fail " + code + " " + msg); }
                    @Override public void onSuccess(int code, String msg, String req, Object result) {
                        System.out.println("game: status " + code + " (" + req + ", " + result + "): stop play");
                    }
                });
        task.start();
        // Four passes print after 0, 1, 2 and 3 minutes; the last idleFor moves the clock to 4
        // minutes with no print after it.
        for (int minute = 0; minute <= 3; minute++) {
            // Real-time pause so work on other threads can post its results before the looper is
            // idled.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("after " + minute + " min: online time today " + task.getOnlineTime() + " s");
            // Advances the paused looper clock one minute, running any delayed main-thread work
            // that falls due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        }
        task.stop();
        StubServer.stop();
    }
}

package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.device.info.FkManager;

import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Calls FkManager as the fk tool would after FNSDK's init. The collector's public key is hidden,
 * so the encryption fails (its stack trace is printed) and nothing reaches the server. Run with
 * -Dtest=FkExample.
 */
@RunWith(RobolectricTestRunner.class)
public class FkExample {

    @Test
    public void run() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FNParam param = new FNParam();
        param.putObj("activity", game);
        FNSDK.init(param, (code, msg, p) -> System.out.println("FNSDK init: " + code + " " + msg));
        FkManager fk = FkManager.getInstance();
        fk.setChannel("official");
        fk.load(game);
        // setDelay takes the current time in milliseconds.
        fk.setDelay(System.currentTimeMillis());
        fk.updateInfo("login", "click", "");
        fk.reportEncData(game);
        // Reporting runs off the main thread. Sleep, then idle, so anything posted back has run
        // before the records are read.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        for (String path : new String[]{"/log2/fk", "/fk/post"}) {
            // The stub server's /_records endpoint returns what it kept for the given path.
            try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/_records?path=" + path).openStream()) {
                System.out.println("server kept at " + path + ": " + new String(in.readAllBytes(), "UTF-8"));
            }
        }
        StubServer.stop();
    }
}

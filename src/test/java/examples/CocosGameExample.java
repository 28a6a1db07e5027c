/*
 * Initialises the game-side facade with a built activity and no callback, then prints isSupport
 * for two names. It invokes once with a single JSON string that names the api in _api_, and twice
 * with the name and JSON arguments passed separately.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanvelor.fnsdk.cocos.sdk.FNSDKCocos;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Plays the Cocos game script's part: init, then calls in both forms; the engine stand-in prints
 * each onCallbackFNSDK it evaluates on its game thread. Run with -Dtest=CocosGameExample.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosGameExample {

    @Test
    public void run() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FNParam param = new FNParam();
        param.putObj("activity", game);
        FNSDKCocos.init(param, null);
        System.out.println("isSupport(checkUpdate): " + FNSDKCocos.isSupport("checkUpdate"));
        System.out.println("isSupport(payOrder): " + FNSDKCocos.isSupport("payOrder"));
        FNSDKCocos.invoke("{\"_api_\":\"showExitDialog\"}");
        FNSDKCocos.invoke("checkUpdate", "{}");
        FNSDKCocos.invoke("payOrder", "{\"id\":1}");
        long end = System.currentTimeMillis() + 5000;
        // Stops at four evaluated scripts or five seconds, whichever comes first, idling the main
        // looper between short sleeps so posted callbacks run.
        while (CocosJavascriptJavaBridge.evaluated.size() < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        StubServer.stop();
    }
}

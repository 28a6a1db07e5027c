/*
 * Sets the SIM operator, then runs the login SDK's singleton through init, config fetch and
 * default-negotiation login. Results arrive asynchronously, so the main looper is pumped for a
 * fixed time after each step. The auth page is started as an intent recorded on the application;
 * the example builds that activity itself and clicks its login button.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.m4399.login.union.api.Client;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.Options;
import cn.m4399.login.union.main.OneKeyLoginSdk;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Plays the game's login flow on a China Mobile SIM (46000): init, fetchConfigAndLogin, then
 * login with the default negotiation, pressing the auth page's login button; prints each result.
 * Run with -Dtest=OneKeyLoginExample.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginExample {

    /**
     * Unlike a single idle, this keeps idling for ms milliseconds, so work that background threads
     * post later still runs.
     */
    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void run() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        // Set before init so every later read of the operator sees 46000.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimOperator("46000");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OneKeyLoginSdk sdk = OneKeyLoginSdk.getInstance();

        sdk.init(new Options(game), new Client("game-1", "fnhf"), (code, msg) -> System.out.println("init: " + code + " " + msg));
        idle(1000);
        sdk.fetchConfigAndLogin((code, msg) -> System.out.println("fetchConfigAndLogin: " + code + " " + msg));
        idle(1000);
        System.out.println("pre-login status: " + sdk.getPreLoginStatus());

        sdk.loginWithDefaultNegotiation(game, (code, msg, user) -> System.out.println("login: " + code + " " + msg + " " + user),
                new LoginUiModel().setPrivacyChecked(true));
        idle(1000);
        // The start of the auth page is recorded on the application, not on the game activity.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("auth page opened: " + page.getComponent().getClassName());
        GenLoginAuthActivity auth = Robolectric.buildActivity(GenLoginAuthActivity.class, page).setup().get();
        LinearLayout content = (LinearLayout) ((android.view.ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        // The login button is taken as the last child of the page's content layout.
        Button login = (Button) content.getChildAt(content.getChildCount() - 1);
        System.out.println("pressing: " + login.getText());
        login.performClick();
        idle(1500);
        StubServer.stop();
    }
}

/*
 * Tests for FNSDKCocos, the bridge between a Cocos game and FNSDK. init passes the activity on to
 * FNSDK. Each answer reaches the game through CocosJavascriptJavaBridge.evaluated as a
 * "GameThread: onCallbackFNSDK(json)" entry, so the callback helper can read the n-th answer.
 * invoke accepts JSON that names the call in "_api_", or a name with separate JSON. isSupport
 * reports which calls FNSDK supports. When the engine classes cannot be loaded, callCocos only
 * logs a failure.
 */
package com.lanvelor.fnsdk.cocos.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.io.InputStream;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testutil.Stub;

@RunWith(RobolectricTestRunner.class)
public class FNSDKCocosTest {

    private Activity activity;

    @Before
    public void setUp() {
        // evaluated is a static list, so it is cleared here; otherwise entries from an earlier
        // test would shift the answer numbers.
        CocosJavascriptJavaBridge.evaluated.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FNParam p = new FNParam();
        p.putObj("activity", activity);
        FNSDKCocos.init(p, null);
    }

    /** The answer the game got n-th, checked to run on the game thread. */
    private static JSONObject callback(int n) throws Exception {
        // Waits until at least n answers exist, because answers arrive asynchronously.
        Stub.idleUntil(() -> CocosJavascriptJavaBridge.evaluated.size() >= n);
        String entry = CocosJavascriptJavaBridge.evaluated.get(n - 1);
        String prefix = "GameThread: onCallbackFNSDK(";
        assertTrue(entry, entry.startsWith(prefix) && entry.endsWith(")"));
        return new JSONObject(entry.substring(prefix.length(), entry.length() - 1));
    }

    @Test
    public void initReachesFnsdkAndAnswersOnTheGameThread() throws Exception {
        assertSame(activity, FNSDK.getActivity());
        // The first answer is always the init result.
        JSONObject init = callback(1);
        assertEquals("init", init.getString("_api_"));
        assertEquals(1, init.getInt("code"));
    }

    @Test
    public void bothInvokeFormsReachTheSameFunction() throws Exception {
        // The JSON form returns an empty string at once; the real answer arrives later as a
        // callback.
        assertEquals("", FNSDKCocos.invoke("{\"_api_\":\"showExitDialog\"}"));
        FNSDKCocos.invoke("showExitDialog", "{}");
        FNSDKCocos.invoke("{\"api\":\"showExitDialog\"}");
        // Answers 2 and 3 come from the "_api_" form and the name-plus-JSON form; both give
        // showExitDialog with code 2.
        for (int n = 2; n <= 3; n++) {
            assertEquals("showExitDialog", callback(n).getString("_api_"));
            assertEquals(2, callback(n).getInt("code"));
        }
        // The key "api" is not read as the call name, so the call name is empty and the message
        // ends after "not support ".
        assertEquals("not support ", callback(4).getString("msg"));
    }

    @Test
    public void isSupportAnswersAsFnsdk() {
        assertTrue(FNSDKCocos.isSupport("checkUpdate"));
        assertTrue(FNSDKCocos.isSupport("fnadv_showVideoAD"));
        assertFalse(FNSDKCocos.isSupport("payOrder"));
    }

    @Test
    public void withoutTheEngineTheCallbackIsLoggedAndDropped() throws Exception {
        // Waits for the init answer first, so it is the single entry counted at the end.
        callback(1);
        final ClassLoader sandbox = FNSDKCocos.class.getClassLoader();
        // This class loader throws ClassNotFoundException for any com.cocos.lib class. It defines
        // its own copy of each class in this package from the sandbox's bytes, so that copy of
        // FNSDKCocos runs as if no engine were present. All other classes are delegated to the
        // sandbox.
        ClassLoader noEngine = new ClassLoader(sandbox) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("com.cocos.lib.")) throw new ClassNotFoundException(name);
                if (!name.startsWith("com.lanvelor.fnsdk.cocos.sdk.")) return super.loadClass(name, resolve);
                // The lock and the findLoadedClass check keep a class from being defined twice by
                // this loader, which would fail.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c != null) return c;
                    try (InputStream in = sandbox.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] b = in.readAllBytes();
                        return defineClass(name, b, 0, b.length);
                    } catch (Exception e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        // callCocos is private, so it is reached by reflection on the copy this loader defined.
        Method callCocos = noEngine.loadClass(FNSDKCocos.class.getName()).getDeclaredMethod("callCocos", String.class);
        callCocos.setAccessible(true);
        callCocos.invoke(null, "{\"code\":1}");
        // The pause gives any asynchronous dispatch time to run; afterwards the list still holds
        // only the init entry.
        Thread.sleep(200);
        assertEquals(1, CocosJavascriptJavaBridge.evaluated.size());
        assertTrue(ShadowLog.getLogsForTag("fnsdk").stream()
                .anyMatch(l -> l.msg.equals("get call cocos method mRunOnGameThread fail")));
    }
}

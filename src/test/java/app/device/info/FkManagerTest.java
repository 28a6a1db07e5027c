/*
 * Exercises FkManager under Robolectric with Stub recording requests. The tests cover three
 * things: loading collects values only while FkConfig.serverEnabled is set, calls made before load
 * are dropped, and the encrypted report goes to a particular path. Private state is reached by
 * reflection: the static instance is cleared so each test gets a new manager, the loader's
 * reportValues map is read, and the loader is replaced. tearDown restores the two static FkConfig
 * values that tests change, because statics outlive each test.
 */
package app.device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanvelor.fnsdk.core.log2.FNLog2Manager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.Stub;

@RunWith(RobolectricTestRunner.class)
public class FkManagerTest {

    private Activity activity;
    private FkManager fk;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FNLog2Manager.getInstance().initStart(activity);
        fk = newManager();
    }

    @After
    public void tearDown() {
        FkConfig.serverEnabled = true;
        FkConfig.serverPostUrl = "";
    }

    private static FkManager newManager() throws Exception {
        // Clearing the static instance field lets getInstance build a manager untouched by earlier
        // loads.
        Field f = FkManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return FkManager.getInstance();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> collected() throws Exception {
        // The loader field holds the collector; reportValues is the map it fills while loading.
        return (Map<String, String>) field(field(fk, "loader"), "reportValues");
    }

    @Test
    public void loadCollectsOnlyWhenFkConfigIsEnabled() throws Exception {
        FkConfig.serverEnabled = false;
        fk.load(activity);
        assertTrue(collected().isEmpty());

        FkConfig.serverEnabled = true;
        // A new manager, so this load does not start from one that already loaded with the server
        // disabled.
        fk = newManager();
        fk.load(activity);
        assertFalse(collected().isEmpty());
        assertFalse("the first run is stored", activity.getSharedPreferences("", 0).getBoolean("", true));
        Method supported = FkManager.class.getDeclaredMethod("isVersionSupported");
        supported.setAccessible(true);
        assertTrue("3.1.8.51.0 is above the minimum 3.1.8.47.0", (Boolean) supported.invoke(fk));
    }

    @Test
    public void setDelayAndUpdateInfoBeforeLoadAreDropped() throws Exception {
        // None of these calls follows load, so the manager has neither loader nor config yet.
        fk.setDelay(1200);
        fk.updateInfo("login", "click", "");
        fk.reportEncData(activity);
        assertNull(field(fk, "loader"));
        assertNull(field(fk, "config"));
    }

    @Test
    public void reportEncDataStopsAtTheEncryptionForWantOfTheHiddenKey() throws Exception {
        fk.load(activity);
        fk.setDelay(1200);
        fk.reportEncData(activity);
        try {
            // Encrypting directly with the loader's publicKey shows that the step the report
            // reaches throws InvalidKeySpecException.
            DeviceInfoCollector.rsaEncrypt("{}".getBytes(), (String) field(field(fk, "loader"), "publicKey"));
            fail("the hidden key encrypts nothing");
        } catch (InvalidKeySpecException expected) {
        }
        // Sleeping and then draining the main looper gives any posted upload a chance to run;
        // neither path may have a record afterwards.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Stub.records("/log2/fk").length());
        assertEquals(0, Stub.records("/fk/post").length());
    }

    /** A collector whose encryption gives "ENC", to follow what comes after it. */
    private void encryptingCollector() throws Exception {
        Field f = FkManager.class.getDeclaredField("loader");
        f.setAccessible(true);
        // Overriding upload skips collection and encryption, and the callback fires inside the
        // upload call itself.
        f.set(fk, new DeviceInfoCollector() {
            @Override
            public void upload(ResultCallback callback) {
                callback.onResult("ENC");
            }
        });
    }

    @Test
    public void encryptedDataGoesThroughLog2OrWithGetToThePostUrl() throws Exception {
        fk.load(activity);
        encryptingCollector();
        fk.reportEncData(activity);
        // With no post URL set, the value arrives as the fpd param of the first /log2/fk record.
        assertEquals("ENC", Stub.awaitRecords("/log2/fk", 1).getJSONObject(0).getJSONObject("params").getString("fpd"));

        // Setting the post URL reroutes the next report; tearDown clears it again.
        FkConfig.serverPostUrl = Stub.URL + "/fk/post";
        fk = newManager();
        fk.load(activity);
        encryptingCollector();
        fk.reportEncData(activity);
        JSONObject got = Stub.awaitRecords("/fk/post", 1).getJSONObject(0).getJSONObject("params");
        assertEquals("ENC", got.getString("fpd"));
        assertTrue("with the common fields", got.has("did") && got.has("sdkVer"));
        // The log2 count stays at one from the first part, so the second report went only to the
        // post URL.
        assertEquals(1, Stub.records("/log2/fk").length());
    }
}

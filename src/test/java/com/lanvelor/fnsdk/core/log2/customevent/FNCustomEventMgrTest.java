/*
 * Tests for the FNCustomEventMgr singleton. init reads manifest values into ChannelEnv and keeps
 * one device id across launches. logEvent posts to /log2/event, and the success or failure event
 * after PAY_START gets an invoke_time. A config from loadCustomConfig filters which events are
 * posted and is still applied on the next launch. getOnlineTime formats the time since launch in a
 * unit that fits its size. Reflection resets the singleton and moves its start time.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvelor.fnsdk.core.log2.ChannelEnv;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Stub;

@RunWith(RobolectricTestRunner.class)
public class FNCustomEventMgrTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from a fresh manager, because the singleton would otherwise carry an
        // earlier test's init and config.
        newLaunch();
    }

    /** Drops the singleton, as a new process would. */
    private static FNCustomEventMgr newLaunch() throws Exception {
        Field f = FNCustomEventMgr.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clearing the static field makes getInstance build a new manager; anything the manager
        // keeps outside the object is still there, as the device id and config checks show.
        f.set(null, null);
        return FNCustomEventMgr.getInstance();
    }

    private static void startedAgo(FNCustomEventMgr mgr, long ms) throws Exception {
        Field f = FNCustomEventMgr.class.getDeclaredField("launcherStartTime");
        f.setAccessible(true);
        // Sets the start time to now minus ms, so getOnlineTime sees exactly that much elapsed
        // time.
        f.set(mgr, System.currentTimeMillis() - ms);
    }

    @Test
    public void initFillsChannelEnvFromManifestAndKeepsOneDeviceId() throws Exception {
        FNCustomEventMgr.getInstance().init(app);
        assertEquals("fnp100", ChannelEnv.fnpid);
        assertEquals("fng200", ChannelEnv.fngid);
        assertEquals("official", ChannelEnv.fnchannel);
        assertEquals("fnhf_h5", ChannelEnv.projectId);
        assertEquals("android", ChannelEnv.tlogGamePlat);
        assertEquals("1.0.3", ChannelEnv.appVer);
        assertEquals(app.getPackageName(), ChannelEnv.pkg);
        String rid = ChannelEnv.rid;
        String did = FNCustomEventMgr.getInstance().getRandDid(app);
        // The id is "I", then 13 digits, then 18 word characters.
        assertTrue(did.matches("I\\d{13}\\w{18}"));

        FNCustomEventMgr second = newLaunch();
        second.init(app);
        // A new instance returns the same device id and leaves rid unchanged.
        assertEquals(did, second.getRandDid(app));
        assertEquals(rid, ChannelEnv.rid);
    }

    @Test
    public void pairedEventsReachTheServerWithInvokeTime() throws Exception {
        Stub.start();
        FNCustomEventMgr mgr = FNCustomEventMgr.getInstance();
        mgr.init(app);
        mgr.logEvent(CustomEventName.PAY_START, "orderId:7");
        // Sleeping 30 ms guarantees that the invoke_time of the next event is at least 30.
        Thread.sleep(30);
        mgr.logEvent(CustomEventName.PAY_SUCC);
        mgr.logEvent(CustomEventName.PAY_FAIL);
        JSONArray got = Stub.awaitRecords("/log2/event", 3);
        String start = null, succ = null, fail = null;
        for (int i = 0; i < got.length(); i++) {
            JSONObject p = got.getJSONObject(i).getJSONObject("params");
            // All three payment events are posted under the event group "game_launch".
            assertEquals("game_launch", p.getString("event"));
            assertEquals(ChannelEnv.rid, p.getString("rid"));
            switch (p.getString("eventname")) {
                case "pay_start": start = p.getString("eventvalue"); break;
                case "pay_succ": succ = p.getString("eventvalue"); break;
                case "pay_fail": fail = p.getString("eventvalue"); break;
            }
        }
        assertEquals("orderId:7", start);
        // PAY_SUCC's value is "|invoke_time:N"; substring(13) skips the 13 characters of
        // "|invoke_time:", leaving N.
        assertTrue(succ, succ.matches("\\|invoke_time:\\d+") && Long.parseLong(succ.substring(13)) >= 30);
        // The start time is used once.
        assertEquals("", fail);
    }

    @Test
    public void checkNeedPostEventFollowsTheLoadedConfig() throws Exception {
        FNCustomEventMgr mgr = FNCustomEventMgr.getInstance();
        mgr.loadCustomConfig("{\"game_launch\":{\"*\":0}}");
        // Before init the loaded config is not applied, so every event is posted.
        assertTrue("before init every event is posted", mgr.checkNeedPostEvent("game_launch", "pay_start"));

        Stub.start();
        mgr.init(app);
        // "*":0 turns off the whole game_launch group, and pay_succ:1 turns that one name back on;
        // in hfapp only open is turned off.
        mgr.loadCustomConfig("{\"game_launch\":{\"*\":0,\"pay_succ\":1},\"hfapp\":{\"open\":0}}");
        mgr.logEvent(CustomEventName.PAY_START);
        mgr.logEvent(CustomEventName.PAY_SUCC);
        Stub.awaitRecords("/log2/event", 1);
        // After the first record arrives, the extra wait gives a stray pay_start time to show up,
        // so the count of 1 means something.
        Thread.sleep(300);
        JSONArray sent = Stub.records("/log2/event");
        assertEquals("only pay_succ reaches the server", 1, sent.length());
        assertEquals("pay_succ", sent.getJSONObject(0).getJSONObject("params").getString("eventname"));
        assertFalse(mgr.checkNeedPostEvent("game_launch", "pay_start"));
        assertTrue(mgr.checkNeedPostEvent("game_launch", "pay_succ"));
        assertFalse(mgr.checkNeedPostEvent("hfapp", "open"));
        assertTrue(mgr.checkNeedPostEvent("hfapp", "openweb"));
        // A group missing from the config, such as fnadv, is posted.
        assertTrue(mgr.checkNeedPostEvent("fnadv", "ad_show"));

        mgr.loadCustomConfig("not json");
        // A config that fails to parse keeps the previous one in force.
        assertFalse(mgr.checkNeedPostEvent("game_launch", "pay_start"));

        FNCustomEventMgr next = newLaunch();
        next.init(app);
        assertFalse("the config is kept for the next launch", next.checkNeedPostEvent("hfapp", "open"));
    }

    @Test
    public void onlineTimeIsGivenInItsUnits() throws Exception {
        FNCustomEventMgr mgr = FNCustomEventMgr.getInstance();
        // Before init there is no start time, so the result is "-1".
        assertEquals("-1", mgr.getOnlineTime());
        mgr.init(app);
        startedAgo(mgr, 5000);
        // For example, 5000 ms gives 5.00s, 200000 ms gives 200 s / 60 = 3.33min, 9000000 ms gives
        // 2.50hour, and three days of ms gives 3.00day.
        assertEquals("5.00s", mgr.getOnlineTime());
        startedAgo(mgr, 200000);
        assertEquals("3.33min", mgr.getOnlineTime());
        startedAgo(mgr, 9000000);
        assertEquals("2.50hour", mgr.getOnlineTime());
        startedAgo(mgr, 3 * 86400000L);
        assertEquals("3.00day", mgr.getOnlineTime());
    }
}

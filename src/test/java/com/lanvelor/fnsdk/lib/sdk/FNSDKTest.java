/*
 * Exercises the SDK facade under Robolectric: each test builds a real activity, hands it to
 * FNSDK.init inside an FNParam, and records every callback as "code msg" in backs, so the order
 * and content of answers compare as plain strings. The facade keeps the activity in static state
 * that onDestroy clears. checkUpdate answers off the test thread, so that test polls through
 * Stub.idleUntil.
 */
package com.lanvelor.fnsdk.lib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testutil.Stub;

@RunWith(RobolectricTestRunner.class)
public class FNSDKTest {

    /**
     * Answers are kept in call order, e.g. code 1 with msg "init success" gives "1 init success";
     * tests index them by position.
     */
    private final List<String> backs = new ArrayList<>();
    private final FNBack back = new FNBack() {
        @Override
        public void onBack(int code, String msg, FNParam param) {
            backs.add(code + " " + msg);
        }
    };

    /**
     * Each call adds one answer to backs, which callers must count when indexing later answers.
     */
    private Activity initWithActivity() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FNParam p = new FNParam();
        p.putObj("activity", a);
        FNSDK.init(p, back);
        return a;
    }

    @Test
    public void initKeepsTheActivityOrFailsWithoutOne() {
        // Without an activity key, init answers code 0 first, which is why the later success sits
        // at index 1.
        FNSDK.init(new FNParam(), back);
        assertEquals("0 activity is null", backs.get(0));
        Activity a = initWithActivity();
        assertEquals("1 init success", backs.get(1));
        assertSame(a, FNSDK.getActivity());
        FNSDK.onDestroy();
        assertNull(FNSDK.getActivity());
    }

    @Test
    public void onlyHandledFunctionsAreSupported() {
        initWithActivity();
        assertTrue(FNSDK.isSupport("checkUpdate"));
        assertTrue(FNSDK.isSupport("showExitDialog"));
        assertFalse(FNSDK.isSupport("onRequestPermissionsResult"));
        FNSDK.invoke("showExitDialog", new FNParam(), back);
        FNSDK.invoke("onBackPressed", new FNParam(), back);
        assertEquals(List.of("1 init success", "2 no channel exit dialog", "-1 not support onBackPressed"), backs);
    }

    @Test
    public void checkUpdateAnswersMinusOneWhenTheServerIsDown() throws Exception {
        Stub.start();
        initWithActivity();
        // Stopping the server after init but before the call makes the request fail; the finally
        // restarts it on the default port so later tests find it running.
        StubServer.stop();
        try {
            FNSDK.invoke("checkUpdate", new FNParam(), back);
            Stub.idleUntil(() -> backs.size() == 2);
        } finally {
            StubServer.start(StubServer.DEFAULT_PORT);
        }
        assertTrue(backs.get(1), backs.get(1).startsWith("-1 "));
    }
}
